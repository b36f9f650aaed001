package com.ixvevio.core.framework;

/**
 * Passes the old and the new value to its listener after every change of the value.
 */
public class ObservableSmartPropertyInteger extends SmartPropertyInteger {
    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyInteger(IPropertyChangeListener listener, int defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(int oldValue, int newValue) {
        // Runs only after a real change, with getValue already returning the new value.
        listener.onPropertyChanged(oldValue, newValue);
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(int oldValue, int newValue);
    }
}

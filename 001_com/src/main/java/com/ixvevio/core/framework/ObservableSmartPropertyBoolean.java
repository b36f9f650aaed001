package com.ixvevio.core.framework;

/**
 * Passes the old and the new value to its listener after every change of the value.
 */
public class ObservableSmartPropertyBoolean extends SmartPropertyBoolean {
    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyBoolean(IPropertyChangeListener listener) {
        this.listener = listener;
    }

    public ObservableSmartPropertyBoolean(IPropertyChangeListener listener, boolean defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(boolean oldValue, boolean newValue) {
        // Runs only after a real change; for a boolean the new value is always the old one
        // negated.
        listener.onPropertyChanged(oldValue, newValue);
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(boolean oldValue, boolean newValue);
    }
}

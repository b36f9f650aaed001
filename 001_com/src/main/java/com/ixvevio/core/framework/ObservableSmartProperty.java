package com.ixvevio.core.framework;

/**
 * Passes the old and the new value to its listener after every change of the value.
 */
public class ObservableSmartProperty<T> extends SmartProperty<T> {
    private final IPropertyChangeListener listener;

    public ObservableSmartProperty(IPropertyChangeListener listener) {
        this.listener = listener;
    }

    public ObservableSmartProperty(IPropertyChangeListener listener, T defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(T oldValue, T newValue) {
        // Runs only after a real change, with getValue already returning the new value.
        listener.onPropertyChanged(oldValue, newValue);
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(Object oldValue, Object newValue);
    }
}

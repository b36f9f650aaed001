/*
 * Bridges SmartProperty's change hook to a plain listener and drops the old and new values; equal
 * values, and weak values after a strong one, never reach the listener.
 */
package com.ixvevio.core.framework;

/**
 * Calls its listener after every change of the value.
 */
public class NotifiableSmartProperty<T> extends SmartProperty<T> {
    private final IPropertyChangeListener listener;

    public NotifiableSmartProperty(IPropertyChangeListener listener) {
        this.listener = listener;
    }

    public NotifiableSmartProperty(IPropertyChangeListener listener, T defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(T oldValue, T newValue) {
        listener.onPropertyChanged();
    }
}

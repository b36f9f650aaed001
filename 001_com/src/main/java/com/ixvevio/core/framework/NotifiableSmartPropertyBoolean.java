/*
 * The boolean counterpart of NotifiableSmartProperty: the listener fires only when the value
 * flips, and weak values are ignored after any strong one. The one-argument constructor starts at
 * false.
 */
package com.ixvevio.core.framework;

/**
 * Calls its listener after every change of the value.
 */
public class NotifiableSmartPropertyBoolean extends SmartPropertyBoolean {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyBoolean(IPropertyChangeListener listener) {
        this.listener = listener;
    }

    public NotifiableSmartPropertyBoolean(IPropertyChangeListener listener, boolean defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(boolean oldValue, boolean newValue) {
        listener.onPropertyChanged();
    }
}

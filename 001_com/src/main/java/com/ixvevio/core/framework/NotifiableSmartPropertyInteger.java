/*
 * The int counterpart of NotifiableSmartProperty; its only constructor takes a default, and the
 * listener fires when setStrongValue stores a different int.
 */
package com.ixvevio.core.framework;

/**
 * Calls its listener after every change of the value.
 */
public class NotifiableSmartPropertyInteger extends SmartPropertyInteger {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyInteger(IPropertyChangeListener listener, int defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(int oldValue, int newValue) {
        listener.onPropertyChanged();
    }
}

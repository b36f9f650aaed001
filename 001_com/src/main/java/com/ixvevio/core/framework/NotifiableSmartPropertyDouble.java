/*
 * The double counterpart of NotifiableSmartProperty, which starts at 0.0 by default; the listener
 * fires when setStrongValue changes the value as judged by Double.compare, so setting NaN again is
 * silent but going from 0.0 to -0.0 fires.
 */
package com.ixvevio.core.framework;

/**
 * Calls its listener after every change of the value.
 */
public class NotifiableSmartPropertyDouble extends SmartPropertyDouble {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyDouble(IPropertyChangeListener listener) {
        this.listener = listener;
    }

    public NotifiableSmartPropertyDouble(IPropertyChangeListener listener, double defaultValue) {
        super(defaultValue);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(double oldValue, double newValue) {
        listener.onPropertyChanged();
    }
}

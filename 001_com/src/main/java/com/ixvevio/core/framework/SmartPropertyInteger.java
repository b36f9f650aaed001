/*
 * Holds an int that starts from the given default; with no weak value, setStrongValue replaces it
 * whenever the new value differs.
 */
package com.ixvevio.core.framework;

/**
 * The int form of SmartProperty; only real changes reach onPropertyChanged.
 */
public class SmartPropertyInteger {
    private int value;

    public SmartPropertyInteger(int defaultValue) {
        this.value = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setStrongValue(int newValue) {
        final int oldValue = value;
        if (oldValue != newValue) {
            value = newValue;
            onPropertyChanged(oldValue, newValue);
        }
    }

    /**
     * An empty hook for subclasses, called after the new value is stored.
     */
    protected void onPropertyChanged(int oldValue, int newValue) {
    }
}

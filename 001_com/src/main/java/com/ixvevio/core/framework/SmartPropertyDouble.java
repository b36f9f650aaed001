/*
 * Holds a double that is set only through setStrongValue; there is no weak value, so any differing
 * call replaces it.
 */
package com.ixvevio.core.framework;

/**
 * The double form of SmartProperty; only real changes reach onPropertyChanged.
 */
public class SmartPropertyDouble {
    private double value;

    public SmartPropertyDouble() {
    }

    public SmartPropertyDouble(double defaultValue) {
        this.value = defaultValue;
    }

    public double getValue() {
        return value;
    }

    public void setStrongValue(double newValue) {
        final double oldValue = value;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(oldValue, newValue) != 0) {
            value = newValue;
            onPropertyChanged(oldValue, newValue);
        }
    }

    protected void onPropertyChanged(double oldValue, double newValue) {
    }
}

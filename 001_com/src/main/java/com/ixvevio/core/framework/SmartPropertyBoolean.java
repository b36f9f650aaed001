/*
 * Holds a boolean that starts false unless a default is given; setStrongValue shuts out later weak
 * values for good, since nothing clears hasStrongValue.
 */
package com.ixvevio.core.framework;

/**
 * The boolean form of SmartProperty: a strong value overrides weak ones, and only real changes
 * reach onPropertyChanged.
 */
public class SmartPropertyBoolean {
    private boolean value;
    private boolean hasStrongValue;

    public SmartPropertyBoolean() {
    }

    public SmartPropertyBoolean(boolean defaultValue) {
        this.value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setStrongValue(boolean newValue) {
        // This is set before the comparison, so even a strong value equal to the current one still
        // blocks later weak values.
        hasStrongValue = true;
        trySetValue(newValue);
    }

    public void setWeakValue(boolean newValue) {
        if (!hasStrongValue) {
            trySetValue(newValue);
        }
    }

    private void trySetValue(boolean newValue) {
        final boolean oldValue = value;
        if (oldValue != newValue) {
            value = newValue;
            onPropertyChanged(oldValue, newValue);
        }
    }

    protected void onPropertyChanged(boolean oldValue, boolean newValue) {
    }
}

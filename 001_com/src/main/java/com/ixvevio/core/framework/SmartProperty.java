package com.ixvevio.core.framework;

/**
 * A property holding a default (weak) value that an explicitly set (strong) value overrides: once
 * a strong value is set, weak values are ignored, so themes and defaults never replace what a user
 * set. Subclasses are told about every change of the value through onPropertyChanged.
 */
public class SmartProperty<T> {
    private T value;
    private boolean hasStrongValue;

    public SmartProperty() {
    }

    public SmartProperty(T defaultValue) {
        this.value = defaultValue;
    }

    public T getValue() {
        return value;
    }

    public void setStrongValue(T newValue) {
        // The value is marked strong before it is set, so even an equal value locks out later weak
        // values.
        hasStrongValue = true;
        trySetValue(newValue);
    }

    public void setWeakValue(T newValue) {
        if (!hasStrongValue) {
            trySetValue(newValue);
        }
    }

    private void trySetValue(T newValue) {
        final T oldValue = value;
        // The same reference, an equal value, or null to null changes nothing and notifies no one.
        if (oldValue == newValue || (oldValue != null && oldValue.equals(newValue))) {
            return;
        }
        // The value is updated before the callback, so listeners read the new one.
        value = newValue;
        onPropertyChanged(oldValue, newValue);
    }

    protected void onPropertyChanged(T oldValue, T newValue) {
    }
}

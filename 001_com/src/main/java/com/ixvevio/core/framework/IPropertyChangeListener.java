/*
 * Told that a property changed, without being given the old or new value.
 */
package com.ixvevio.core.framework;

public interface IPropertyChangeListener {
    void onPropertyChanged();
}

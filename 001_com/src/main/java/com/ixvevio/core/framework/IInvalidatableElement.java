/*
 * Called by InvalidatableElementCallback whenever a property of the element changes.
 */
package com.ixvevio.core.framework;

public interface IInvalidatableElement {
    void invalidateElement();
}

package com.ixvevio.core.framework;

/**
 * A property listener that invalidates its element on every change.
 */
public class InvalidatableElementCallback implements IPropertyChangeListener {
    private final IInvalidatableElement element;

    public InvalidatableElementCallback(IInvalidatableElement element) {
        this.element = element;
    }

    @Override
    public void onPropertyChanged() {
        // Redraws on any change; the old and new values are not needed.
        element.invalidateElement();
    }
}

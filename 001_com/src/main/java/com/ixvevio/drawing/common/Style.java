package com.ixvevio.drawing.common;

/**
 * Base of the immutable pen, brush and font styles.
 */
public abstract class Style {
    /**
     * Styles are used as cache keys, so equals and hashCode must agree.
     */
    protected Style() {
    }

    /**
     * False when drawing with this style would leave nothing on screen.
     */
    public abstract boolean isVisible();
}

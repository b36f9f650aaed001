package com.ixvevio.core.common;

/**
 * A width and height in pixels.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isEmpty() {
        // Zero or negative on either side counts as empty, e.g. 0 by 300.
        return width <= 0 || height <= 0;
    }

    /**
     * True when either side is a single pixel, too narrow to draw a series into.
     */
    public boolean isOnePixelSize() {
        return width == 1 || height == 1;
    }
}

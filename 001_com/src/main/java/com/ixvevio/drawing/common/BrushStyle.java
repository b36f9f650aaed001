package com.ixvevio.drawing.common;

import android.graphics.Paint;

/**
 * Immutable fill settings; initPaint sets up a paint for the area being filled.
 */
public abstract class BrushStyle extends Style {
    protected BrushStyle() {
    }

    public abstract int getColor();

    /**
     * left, top, width and height are the pixel area the fill is mapped onto.
     */
    public abstract void initPaint(Paint paint, int left, int top, int width, int height);
}

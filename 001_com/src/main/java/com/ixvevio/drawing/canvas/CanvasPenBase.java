package com.ixvevio.drawing.canvas;

import android.graphics.Paint;

/**
 * Holds the paint a canvas pen strokes with.
 */
abstract class CanvasPenBase {
    /**
     * Set up by subclasses; one paint serves every stroke of the pen.
     */
    protected final Paint paint = new Paint();

    protected CanvasPenBase() {
    }
}

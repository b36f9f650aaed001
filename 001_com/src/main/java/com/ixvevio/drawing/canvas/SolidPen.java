package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.SolidPenStyle;

/**
 * Pen of one colour; prepare leaves the paint as it was built.
 */
final class SolidPen extends CanvasPen<SolidPenStyle> {
    SolidPen(SolidPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The colour was set on the paint by the constructor; nothing depends on the canvas.
    }
}

package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.LinearGradientPenStyle;

/**
 * Strokes with a linear gradient laid over the whole canvas.
 */
final class LinearGradientPen extends CanvasPen<LinearGradientPenStyle> {
    LinearGradientPen(LinearGradientPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The gradient spans the whole canvas, so a line's colour depends on where it lies, not on
        // its length.
        style.gradientStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
    }
}

package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.RadialGradientPenStyle;

/**
 * Strokes with a radial gradient laid over the whole canvas.
 */
final class RadialGradientPen extends CanvasPen<RadialGradientPenStyle> {
    RadialGradientPen(RadialGradientPenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // The circle is laid over the whole canvas, so a line's colour depends on where it lies on
        // screen.
        style.gradientStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
    }
}

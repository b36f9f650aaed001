/*
 * Fits the texture's paint to the canvas each time it prepares.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;

import com.ixvevio.drawing.common.TexturePenStyle;

/**
 * Strokes with a bitmap stretched over the whole canvas.
 */
final class TexturePen extends CanvasPen<TexturePenStyle> {
    TexturePen(TexturePenStyle style, float opacity) {
        super(style, opacity);
    }

    @Override
    protected void prepare(Canvas canvas) {
        // Width and height are read from the canvas on each call, so a resized canvas is picked
        // up.
        style.textureBrushStyle.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
    }
}

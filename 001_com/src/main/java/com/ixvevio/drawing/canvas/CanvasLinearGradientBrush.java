/*
 * Fills rectangles, ellipses and paths on a Canvas with a linear gradient. Before drawing with the
 * inherited paint, it calls the inherited prepareForRect or prepareForPath with the same shape it
 * then draws.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class CanvasLinearGradientBrush extends CanvasBrushBase<LinearGradientBrushStyle> {
    protected CanvasLinearGradientBrush(LinearGradientBrushStyle style, float opacity, TextureMappingMode textureMappingMode) {
        super(style, opacity, textureMappingMode);
    }

    @Override
    public void fillEllipse(Canvas canvas, RectF ellipseRectF) {
        prepareForRect(canvas, ellipseRectF);
        canvas.drawOval(ellipseRectF, paint);
    }

    @Override
    public void fillRect(Canvas canvas, RectF rectF) {
        prepareForRect(canvas, rectF);
        canvas.drawRect(rectF, paint);
    }

    @Override
    public int getColorCode() {
        // The first gradient color stands for the whole brush, so style.colors must hold at least
        // one entry.
        return style.colors[0];
    }

    @Override
    public void fillPath(Canvas canvas, Path path) {
        prepareForPath(canvas, path);
        canvas.drawPath(path, paint);
    }
}

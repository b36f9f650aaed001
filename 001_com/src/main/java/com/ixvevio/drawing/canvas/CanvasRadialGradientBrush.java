/*
 * Fills rectangles, ellipses and paths on a Canvas with a radial gradient. Each fill first passes
 * the exact shape it will draw to the inherited prepareForRect or prepareForPath, then draws with
 * the inherited paint.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

class CanvasRadialGradientBrush extends CanvasBrushBase<RadialGradientBrushStyle> {
    protected CanvasRadialGradientBrush(RadialGradientBrushStyle style, float opacity, TextureMappingMode textureMappingMode) {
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
        // The brush reports its first gradient color, so style.colors must not be empty.
        return style.colors[0];
    }

    @Override
    public void fillPath(Canvas canvas, Path path) {
        prepareForPath(canvas, path);
        canvas.drawPath(path, paint);
    }
}

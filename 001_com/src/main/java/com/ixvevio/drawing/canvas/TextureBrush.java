/*
 * Every fill first sets the shader up for the area being drawn and only then draws, because the
 * paint is shared by all fills of this brush.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

/**
 * Bitmap fill, stretched over each shape or over the canvas as the mapping mode says.
 */
final class TextureBrush extends CanvasBrushBase<TextureBrushStyle> {
    TextureBrush(TextureBrushStyle style, float opacity, TextureMappingMode textureMappingMode) {
        super(style, opacity, textureMappingMode);
    }

    @Override
    public void fillRect(Canvas canvas, RectF rectF) {
        // Runs before each draw because the previous fill left the shader fitted to its own shape;
        // bounds are truncated to whole pixels.
        prepareForRect(canvas, rectF);
        canvas.drawRect(rectF, paint);
    }

    @Override
    public void fillEllipse(Canvas canvas, RectF ellipseRectF) {
        prepareForRect(canvas, ellipseRectF);
        canvas.drawOval(ellipseRectF, paint);
    }

    @Override
    public void fillPath(Canvas canvas, Path path) {
        // The path's bounds stand in for the shape when mapping.
        prepareForPath(canvas, path);
        canvas.drawPath(path, paint);
    }

    @Override
    public int getColorCode() {
        return style.getColor();
    }
}

/*
 * Paints with a colour fixed at construction, so none of its fills needs to map anything onto the
 * shape or the canvas first.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.utility.ColorUtil;

/**
 * One-colour fill; the colour's own alpha is scaled by the opacity.
 */
final class SolidBrush extends CanvasBrushBase<SolidBrushStyle> {
    SolidBrush(SolidBrushStyle style, float opacity, TextureMappingMode textureMappingMode) {
        super(style, opacity, textureMappingMode);
        paint.setColor(style.color);
        // setColor replaced the alpha the base constructor set, so the two alphas are combined
        // again: a colour alpha of 128 with an opacity alpha of 128 gives 128 * 128 / 255 = 64,
        // after integer division.
        paint.setAlpha(ColorUtil.alpha(style.color) * ColorUtil.getAlphaFromOpacity(opacity) / 255);
    }

    @Override
    public void fillRect(Canvas canvas, RectF rectF) {
        canvas.drawRect(rectF, paint);
    }

    @Override
    public void fillEllipse(Canvas canvas, RectF ellipseRectF) {
        canvas.drawOval(ellipseRectF, paint);
    }

    @Override
    public void fillPath(Canvas canvas, Path path) {
        canvas.drawPath(path, paint);
    }

    @Override
    public int getColorCode() {
        return style.color;
    }
}

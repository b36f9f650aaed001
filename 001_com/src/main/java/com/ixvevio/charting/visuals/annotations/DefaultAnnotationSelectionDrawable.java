/*
 * Builds one anti-aliased stroke paint at construction and reuses it every time a selection path
 * is drawn.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Strokes the selection path in a colour at the given opacity and stroke width.
 */
public class DefaultAnnotationSelectionDrawable implements IAnnotationSelectionDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultAnnotationSelectionDrawable(int color, float opacity, float strokeWidth) {
        paint.setColor(color);
        // Set after setColor, because setColor replaces the alpha with the colour's own.
        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas, Path selectionPath) {
        canvas.drawPath(selectionPath, paint);
    }
}

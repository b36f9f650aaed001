package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Base brush: fills with one paint whose alpha is the brush opacity; styles that depend on the
 * area are mapped onto each shape or onto the whole canvas, as the mapping mode says.
 */
abstract class CanvasBrushBase<T extends BrushStyle> implements IBrush2D {
    /**
     * One paint per brush; styles that depend on the area set it up again before each fill.
     */
    protected final Paint paint = new Paint();
    protected final T style;

    private final TextureMappingMode textureMappingMode;
    private final RectF pathBounds = new RectF();

    protected CanvasBrushBase(T style, float opacity, TextureMappingMode textureMappingMode) {
        this.style = style;
        this.textureMappingMode = textureMappingMode;
        paint.setStyle(Paint.Style.FILL);
        // setColor replaces the alpha as well, so a subclass that sets a colour after this must
        // set the alpha again.
        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
    }

    public abstract void fillRect(Canvas canvas, RectF rectF);

    public abstract void fillEllipse(Canvas canvas, RectF ellipseRectF);

    public abstract void fillPath(Canvas canvas, Path path);

    /**
     * Per-primitive mapping stretches the style over the shape's bounds, cut to whole pixels;
     * otherwise it spans the whole canvas from its origin.
     */
    protected final void prepareForRect(Canvas canvas, RectF rectF) {
        if (textureMappingMode == TextureMappingMode.PerPrimitive) {
            style.initPaint(paint, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());
        } else {
            style.initPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
        }
    }

    protected final void prepareForPath(Canvas canvas, Path path) {
        // pathBounds is reused on every call, so a brush prepares one path at a time.
        path.computeBounds(pathBounds, true);
        prepareForRect(canvas, pathBounds);
    }

    /**
     * Drops the shader, and with it any bitmap the style painted with.
     */
    @Override
    public void dispose() {
        paint.setShader(null);
    }
}

/*
 * Forwards each drawing call to the canvas handed to beginDraw, turning rectangles and polygons
 * into a RectF and a Path it reuses from call to call, and leaving the painting to the pens,
 * brushes and fonts, cast to their canvas classes. Drawing calls belong between beginDraw and
 * endDraw; outside them the canvas is null and any call that reaches it throws.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Render context over the canvas of one View.onDraw call, between beginDraw and endDraw; pens and
 * brushes come from the CanvasAssetManager.
 */
final class CanvasRenderContext implements IRenderContext2D {
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private Canvas canvas;
    /**
     * Save depth of the canvas when the frame began.
     */
    private int saveCount;
    private int viewportWidth;
    private int viewportHeight;

    void beginDraw(Canvas canvas, int width, int height) {
        this.canvas = canvas;
        viewportWidth = width;
        viewportHeight = height;
        // Recorded before any drawing so endDraw can unwind saves the drawable left open: with
        // depth 1 here and two unmatched save calls, restoreToCount(1) pops both.
        saveCount = canvas.getSaveCount();
    }

    /**
     * Undoes any save left open by the frame, so the canvas goes back to the view as it came.
     */
    void endDraw() {
        // endDraw without a beginDraw, or called twice, does nothing.
        if (canvas != null) {
            canvas.restoreToCount(saveCount);
            canvas = null;
        }
    }

    @Override
    public int getViewportWidth() {
        return viewportWidth;
    }

    @Override
    public int getViewportHeight() {
        return viewportHeight;
    }

    @Override
    public void save() {
        canvas.save();
    }

    @Override
    public void restore() {
        canvas.restore();
    }

    @Override
    public void setClipRect(int left, int top, int right, int bottom) {
        canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public void translate(float dx, float dy) {
        canvas.translate(dx, dy);
    }

    @Override
    public void rotate(float degrees) {
        canvas.rotate(degrees);
    }

    @Override
    public void drawText(String text, float x, float y, IFont font) {
        // A font made by another kind of asset manager fails this cast with a ClassCastException;
        // the same holds for pens and brushes below.
        canvas.drawText(text, x, y, ((CanvasFont) font).paint);
    }

    @Override
    public void drawLines(float[] points, int startIndex, int count, IPen2D pen) {
        ((CanvasPen<?>) pen).drawLines(canvas, points, startIndex, count);
    }

    @Override
    public void fillRect(float left, float top, float right, float bottom, IBrush2D brush) {
        // The shared rect is overwritten by the next fillRect, so the brush must use it only
        // during this call.
        rect.set(left, top, right, bottom);
        ((CanvasBrushBase<?>) brush).fillRect(canvas, rect);
    }

    @Override
    public void fillPolygon(float[] points, int startIndex, int count, IBrush2D brush) {
        // Example: startIndex 0 and count 6 give moveTo(p0, p1), lineTo(p2, p3), lineTo(p4, p5),
        // then close, so a triangle; count must be at least 2, as points[startIndex + 1] is always
        // read.
        path.rewind();
        path.moveTo(points[startIndex], points[startIndex + 1]);
        for (int i = startIndex + 2; i < startIndex + count; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        ((CanvasBrushBase<?>) brush).fillPath(canvas, path);
    }

    @Override
    public void dispose() {
        canvas = null;
    }
}

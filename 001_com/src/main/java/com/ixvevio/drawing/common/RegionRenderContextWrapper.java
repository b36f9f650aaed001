package com.ixvevio.drawing.common;

import android.graphics.Rect;

/**
 * Draws into one region of another render context: between onBeginDrawing and onEndDrawing,
 * coordinates start at the region's top-left corner and the viewport is the region's size.
 */
public class RegionRenderContextWrapper implements IRenderContext2D {
    private final Rect region = new Rect();
    private IRenderContext2D renderContext;

    public RegionRenderContextWrapper() {
    }

    /**
     * The wrapped context's state is saved here and restored by onEndDrawing; with clipToRegion,
     * nothing is drawn outside the region.
     */
    public void onBeginDrawing(IRenderContext2D renderContext, Rect region, boolean clipToRegion) {
        this.renderContext = renderContext;
        // The region is copied, so later changes to the caller's Rect do not move it.
        this.region.set(region);

        // The save comes before the clip and the translate, so the restore in onEndDrawing undoes
        // both.
        renderContext.save();
        if (clipToRegion) {
            // The clip is in the wrapped context's coordinates, so it must come before the
            // translate.
            renderContext.setClipRect(region.left, region.top, region.right, region.bottom);
        }
        // Example: region (100, 50)-(300, 250) sends (0, 0) here to (100, 50) there; the viewport
        // is 200 by 200.
        renderContext.translate(region.left, region.top);
    }

    public void onEndDrawing() {
        // Pops only the save made in onBeginDrawing, so the drawing must restore every save it
        // makes itself.
        renderContext.restore();
        renderContext = null;
    }

    @Override
    public int getViewportWidth() {
        return region.width();
    }

    @Override
    public int getViewportHeight() {
        return region.height();
    }

    @Override
    public void save() {
        renderContext.save();
    }

    @Override
    public void restore() {
        renderContext.restore();
    }

    @Override
    public void setClipRect(int left, int top, int right, int bottom) {
        // Coordinates here are relative to the region, because the translate is already in force.
        renderContext.setClipRect(left, top, right, bottom);
    }

    @Override
    public void translate(float dx, float dy) {
        renderContext.translate(dx, dy);
    }

    @Override
    public void rotate(float degrees) {
        renderContext.rotate(degrees);
    }

    @Override
    public void drawText(String text, float x, float y, IFont font) {
        renderContext.drawText(text, x, y, font);
    }

    @Override
    public void drawLines(float[] points, int startIndex, int count, IPen2D pen) {
        renderContext.drawLines(points, startIndex, count, pen);
    }

    @Override
    public void fillRect(float left, float top, float right, float bottom, IBrush2D brush) {
        renderContext.fillRect(left, top, right, bottom, brush);
    }

    @Override
    public void fillPolygon(float[] points, int startIndex, int count, IBrush2D brush) {
        renderContext.fillPolygon(points, startIndex, count, brush);
    }

    /**
     * The wrapped context belongs to its surface, so only the reference to it is dropped.
     */
    @Override
    public void dispose() {
        renderContext = null;
    }
}

package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * Drawing target of one frame; coordinates are pixels from its top-left corner.
 */
public interface IRenderContext2D extends IDisposable {
    int getViewportWidth();

    int getViewportHeight();

    /**
     * Each save must be matched by one restore; saves nest.
     */
    void save();

    void restore();

    /**
     * Narrows the drawing area until the matching restore.
     */
    void setClipRect(int left, int top, int right, int bottom);

    void translate(float dx, float dy);

    /**
     * Turns the coordinates clockwise by degrees around the current origin.
     */
    void rotate(float degrees);

    /**
     * Draws the text with its baseline starting at x, y.
     */
    void drawText(String text, float x, float y, IFont font);

    /**
     * Draws separate segments: count floats from startIndex, four (x1, y1, x2, y2) per segment.
     */
    void drawLines(float[] points, int startIndex, int count, IPen2D pen);

    /**
     * The edges are in pixels; the brush maps its fill according to its own mode.
     */
    void fillRect(float left, float top, float right, float bottom, IBrush2D brush);

    /**
     * Fills the closed polygon through count / 2 points: count floats from startIndex, (x, y) per
     * point.
     */
    void fillPolygon(float[] points, int startIndex, int count, IBrush2D brush);
}

/*
 * Base class for canvas pens. The constructor reads the pen style once: it copies the style's
 * settings into the inherited paint, applies the opacity as alpha and picks a renderer. Each draw
 * method then calls the subclass hook prepare(canvas) before passing the shape to that renderer.
 * Dashed styles are drawn through a reused Path, and all others through direct Canvas calls. Both
 * renderers hold the same Paint object, so a change made to it in prepare shows up in the next
 * draw. Two pens are equal when they have the same concrete class, opacity and style.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.ColorUtil;

abstract class CanvasPen<T extends PenStyle> extends CanvasPenBase implements IPen2D {
    private final PenRenderer renderer;
    private final boolean dashed;
    private final boolean transparent;

    protected final float opacity;
    protected final T style;

    CanvasPen(T penStyle, float penOpacity) {
        style = penStyle;
        opacity = penOpacity;
        final float[] strokeDashArray = penStyle.strokeDashArray;
        // A dash pattern needs at least an on length and an off length, so {4, 2} counts as dashed
        // while {4} or null does not.
        dashed = strokeDashArray != null && strokeDashArray.length >= 2;
        transparent = !penStyle.isVisible();

        penStyle.initPaint(paint);

        // This runs after initPaint so that the alpha derived from opacity replaces any alpha the
        // style set on the paint.
        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
        // The renderer is picked once, from the dashed flag, and it receives the paint the pen has
        // just configured.
        renderer = dashed ? new PathPenRenderer(paint) : new DirectPenRenderer(paint);
    }

    public final void drawEllipse(Canvas canvas, RectF ellipseRectF) {
        prepare(canvas);
        renderer.drawEllipse(canvas, ellipseRectF);
    }

    public final void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        prepare(canvas);
        renderer.drawLine(canvas, x1, y1, x2, y2);
    }

    public final void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
        prepare(canvas);
        renderer.drawRect(canvas, left, top, right, bottom);
    }

    public final void drawLines(Canvas canvas, float[] arrPoints, int startIndex, int count) {
        prepare(canvas);
        renderer.drawLines(canvas, arrPoints, startIndex, count);
    }

    public final void drawPolyline(Canvas canvas, float[] arrPoints, int startIndex, int count) {
        prepare(canvas);
        renderer.drawPolyline(canvas, arrPoints, startIndex, count);
    }

    /**
     * Called on every draw before the renderer runs, with the canvas about to be drawn on.
     */
    protected abstract void prepare(Canvas canvas);

    @Override
    public void dispose() {
    }

    @Override
    public final float getThickness() {
        return style.thickness;
    }

    @Override
    public final boolean getAntialised() {
        return style.antiAliasing;
    }

    @Override
    public final int getColorCode() {
        return style.getColor();
    }

    @Override
    public final boolean hasDashes() {
        return dashed;
    }

    @Override
    public final boolean isTransparent() {
        return transparent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CanvasPen that = (CanvasPen) o;

        // Float.compare treats 0.0f and -0.0f as different and NaN as equal to itself, unlike ==.
        return Float.compare(that.opacity, opacity) == 0 && style.equals(that.style);
    }

    @Override
    public int hashCode() {
        int result = style.hashCode();
        // 0.0f and -0.0f both contribute 0 here, because -0.0f != +0.0f is false.
        result = 31 * result + (opacity != +0.0f ? Float.floatToIntBits(opacity) : 0);
        return result;
    }

    /**
     * Holds the pen's paint and draws each kind of shape; the two subclasses differ in whether
     * shapes go through a Path.
     */
    private static abstract class PenRenderer {
        protected final Paint paint;

        PenRenderer(Paint paint) {
            this.paint = paint;
        }

        abstract void drawEllipse(Canvas canvas, RectF ellipseRectF);

        abstract void drawLine(Canvas canvas, float x1, float y1, float x2, float y2);

        abstract void drawRect(Canvas canvas, float left, float top, float right, float bottom);

        abstract void drawPolyline(Canvas canvas, float[] arrPoints, int startIndex, int count);

        abstract void drawLines(Canvas canvas, float[] arrPoints, int startIndex, int count);
    }

    private static final class DirectPenRenderer extends PenRenderer {
        DirectPenRenderer(Paint paint) {
            super(paint);
        }

        @Override
        final void drawEllipse(Canvas canvas, RectF ellipseRectF) {
            canvas.drawOval(ellipseRectF, paint);
        }

        @Override
        final void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        @Override
        final void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
            canvas.drawRect(left, top, right, bottom, paint);
        }

        @Override
        final void drawPolyline(Canvas canvas, float[] arrPoints, int startIndex, int count) {
            //canvas.drawLines takes 4 floats per segment, so the polyline is drawn in two passes:
            //the second pass is offset by one point and fills the joins between the first pass segments
            if (count % 4 == 0) {
                // With four points (count 8), the first pass draws P0-P1 and P2-P3. The second
                // pass, from startIndex + 2 with count 4, adds P1-P2.
                canvas.drawLines(arrPoints, startIndex, count, paint);
                canvas.drawLines(arrPoints, startIndex + 2, count - 4, paint);
            } else {
                // For an odd number of points, count - 2 makes the first pass whole segments; the
                // second pass, offset by one point, uses count - 2 as well to end at the last point.
                canvas.drawLines(arrPoints, startIndex, count - 2, paint);
                // With three points (count 6), the first pass uses count 4 to draw P0-P1, and the
                // second pass, from startIndex + 2, draws P1-P2.
                canvas.drawLines(arrPoints, startIndex + 2, count - 2, paint);
            }
        }

        @Override
        final void drawLines(Canvas canvas, float[] arrPoints, int startIndex, int count) {
            // count is a number of floats, and Canvas.drawLines uses four of them per segment.
            canvas.drawLines(arrPoints, startIndex, count, paint);
        }
    }

    private static final class PathPenRenderer extends PenRenderer {
        /**
         * A single Path is reused across calls; each draw method rewinds it afterwards so that the
         * next call starts from an empty path.
         */
        private final Path path;

        PathPenRenderer(Paint paint) {
            super(paint);
            path = new Path();
        }

        @Override
        final void drawEllipse(Canvas canvas, RectF ellipseRectF) {
            path.addOval(ellipseRectF, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // rewind empties the path but keeps its allocated storage for reuse.
            path.rewind();
        }

        @Override
        final void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            canvas.drawPath(path, paint);
            path.rewind();
        }

        @Override
        final void drawRect(Canvas canvas, float left, float top, float right, float bottom) {
            path.addRect(left, top, right, bottom, Path.Direction.CW);
            canvas.drawPath(path, paint);
            path.rewind();
        }

        @Override
        final void drawPolyline(Canvas canvas, float[] arrPoints, int startIndex, int count) {
            final Path path = this.path;
            // pointsCount is a read index into arrPoints, not a count; it starts at the y
            // coordinate of the first point.
            int pointsCount = startIndex + 1;
            path.moveTo(arrPoints[startIndex], arrPoints[pointsCount++]);

            // count is in floats, so count / 2 points need count / 2 - 1 lineTo calls. For
            // example, count 6 gives moveTo P0, then lineTo P1 and lineTo P2.
            for (int i = 1; i < count / 2; i++) {
                path.lineTo(arrPoints[pointsCount++], arrPoints[pointsCount++]);
            }

            canvas.drawPath(path, paint);
            path.rewind();
        }

        @Override
        final void drawLines(Canvas canvas, float[] arrPoints, int startIndex, int count) {
            final Path path = this.path;
            // Only whole segments are drawn: with count 10, two lines are added and the last two
            // floats are ignored.
            final int linesCount = count / 4;
            int i = startIndex;

            // Each segment gets its own moveTo, so unlike in drawPolyline the segments are not
            // joined.
            for (int line = 0; line < linesCount; line++) {
                path.moveTo(arrPoints[i++], arrPoints[i++]);
                path.lineTo(arrPoints[i++], arrPoints[i++]);
            }

            canvas.drawPath(path, paint);
            path.rewind();
        }
    }
}

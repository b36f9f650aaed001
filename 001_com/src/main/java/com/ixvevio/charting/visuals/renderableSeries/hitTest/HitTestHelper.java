package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.DrawingHelper;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineMountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

public final class HitTestHelper {
    private HitTestHelper() {
    }

    /**
     * The Y at x on the line through (x1, y1) and (x2, y2).
     */
    public static float lerp(float x, float x1, float y1, float x2, float y2) {
        // A vertical segment (x1 == x2) returns y1, which avoids a division by zero. Example: x 5
        // on (0, 10)-(10, 20) gives 15.
        return x1 == x2 ? y1 : y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }

    public static void setNearestPoint(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius, XyRenderPassData renderPassData, int index) {
        setNearestPoint(hitTestInfo, x, y, hitTestRadius, renderPassData.xCoords, renderPassData.yCoords, renderPassData.indices, index);
    }

    /**
     * Records the hit point and, when index is not -1, the point at index as the nearest one.
     */
    static void setNearestPoint(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius, FloatValues xCoords, FloatValues yCoords, IntegerValues indices, int index) {
        // The hit point and radius are recorded even when nothing was found, so callers see what
        // was tested.
        hitTestInfo.hitTestPoint.set(x, y);
        hitTestInfo.hitTestRadius = hitTestRadius;
        // Index -1 (no points) leaves the nearest-point fields as they were, which is -1 and NaN
        // after clear().
        if (index < 0) {
            return;
        }

        final float[] xs = xCoords.getItemsArray();
        hitTestInfo.pointSeriesIndex = index;
        hitTestInfo.dataSeriesIndex = indices.get(index);
        hitTestInfo.xyCoordinate.set(xs[index], yCoords.getItemsArray()[index]);

        // The bounds are the first and last coordinates. isBetween ignores their order, so
        // descending X counts too.
        hitTestInfo.isWithinDataBounds = isBetween(x, xs[0], xs[xCoords.size() - 1]);
    }

    /**
     * The start of the segment next to the point at index (the one before it or the one after it)
     * whose X extent holds x, or -1.
     */
    static int segmentAt(FloatValues xCoords, int index, float x) {
        final float[] xs = xCoords.getItemsArray();
        // Only the segments just before and just after index are tried. start is clamped to [0,
        // size - 2]. Example: index 0 tries only segment 0, and a single point tries none, so the
        // result is -1.
        for (int start = Math.max(index - 1, 0); start <= Math.min(index, xCoords.size() - 2); start++) {
            // The bounds are inclusive, so an x exactly on a point matches the earlier segment.
            if (isBetween(x, xs[start], xs[start + 1])) {
                return start;
            }
        }
        return -1;
    }

    static boolean isBetween(float value, float bound1, float bound2) {
        // Inclusive and independent of bound order. A NaN in any argument gives false.
        return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
    }

    /**
     * Samples spline segment start (from point start to point start + 1) at SPLINE_STEPS + 1 evenly
     * spaced parameter values into xs and ys.
     */
    static void sampleSpline(SplineMountainRenderPassData renderPassData, int start, float[] xs, float[] ys) {
        // xa/ya and xb/yb are the control points of segment start. xs and ys need SPLINE_STEPS + 1
        // slots.
        final float[] x = renderPassData.xCoords.getItemsArray();
        final float[] y = renderPassData.yCoords.getItemsArray();
        final float xa = renderPassData.xaCoords.getItemsArray()[start];
        final float ya = renderPassData.yaCoords.getItemsArray()[start];
        final float xb = renderPassData.xbCoords.getItemsArray()[start];
        final float yb = renderPassData.ybCoords.getItemsArray()[start];
        for (int step = 0; step <= DrawingHelper.SPLINE_STEPS; step++) {
            // t runs from 0 to 1 inclusive: step 0 gives t 0 and the last step gives t 1.
            final float t = step / (float) DrawingHelper.SPLINE_STEPS;
            xs[step] = DrawingHelper.cubicBezier(t, x[start], xa, xb, x[start + 1]);
            ys[step] = DrawingHelper.cubicBezier(t, y[start], ya, yb, y[start + 1]);
        }
    }

    /**
     * The drawn segment under an X: its end points, found from the point nearest to that X.
     */
    public static class LerpSegment {
        /**
         * Reused across calls and overwritten by each find that reaches a segment.
         */
        public final PointF startPoint = new PointF();
        public final PointF endPoint = new PointF();

        /**
         * False when no segment next to the point at index spans x, or the segment has a NaN end
         * (a gap); with closeGaps a NaN end is replaced by the nearest valid point beyond it.
         */
        public boolean find(FloatValues xCoords, FloatValues yCoords, int index, float x, float y, boolean closeGaps) {
            // Index -1 (no nearest point) means there is no segment.
            final int segment = index < 0 ? -1 : segmentAt(xCoords, index, x);
            if (segment < 0) {
                return false;
            }

            final float[] ys = yCoords.getItemsArray();
            int start = segment;
            int end = segment + 1;
            // Walk outward past NaN ends. start stops at 0 and end stops at the last index, and
            // the point reached there may still be NaN.
            if (closeGaps) {
                while (start > 0 && Float.isNaN(ys[start])) start--;
                while (end < yCoords.size() - 1 && Float.isNaN(ys[end])) end++;
            }

            final float[] xs = xCoords.getItemsArray();
            startPoint.set(xs[start], ys[start]);
            endPoint.set(xs[end], ys[end]);
            // An end that is still NaN is a gap that could not be bridged, so no segment is
            // reported.
            return !Float.isNaN(ys[start]) && !Float.isNaN(ys[end]);
        }
    }
}

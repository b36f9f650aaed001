package com.ixvevio.charting.utility;

import com.ixvevio.core.model.FloatValues;

/**
 * Control points of a smooth curve through a row of points: each segment gets the Bezier form of
 * a Catmull-Rom spline, whose tangent at a point runs parallel to the line between its neighbours
 * (at the ends, to its one segment).
 */
public class DefaultBezierControlPointsProvider {
    /**
     * Writes count - 1 control point pairs: for segment i, (xa, ya) leaves point i and (xb, yb)
     * arrives at point i + 1.
     */
    public void updateControlPoints(FloatValues xCoords, FloatValues yCoords, int count, FloatValues xa, FloatValues ya, FloatValues xb, FloatValues yb) {
        // Fewer than two points give zero segments, so the outputs are emptied and the loop does
        // not run.
        final int segments = Math.max(count - 1, 0);
        xa.setSize(segments);
        ya.setSize(segments);
        xb.setSize(segments);
        yb.setSize(segments);

        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        for (int i = 0; i < segments; i++) {
            // At the ends the point itself stands in for the missing neighbour. xCoords and
            // yCoords must hold at least count items.
            final int before = Math.max(i - 1, 0);
            final int after = Math.min(i + 2, count - 1);
            // Example: x = 0, 1, 3 gives segment 0 xa = 0 + 1 / 6 ≈ 0.17 and xb = 1 - 3 / 6 = 0.5.
            xa.getItemsArray()[i] = x[i] + (x[i + 1] - x[before]) / 6f;
            ya.getItemsArray()[i] = y[i] + (y[i + 1] - y[before]) / 6f;
            xb.getItemsArray()[i] = x[i + 1] - (x[after] - x[i]) / 6f;
            yb.getItemsArray()[i] = y[i + 1] - (y[after] - y[i]) / 6f;
        }
    }
}

package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IRange;

public final class DrawingHelper {
    /**
     * The straight steps a spline segment is drawn and hit-tested with.
     */
    public static final int SPLINE_STEPS = 8;

    private DrawingHelper() {
    }

    /**
     * The pixel step between neighbouring X coordinates that columns are sized by.
     */
    public static double calculateXStepPx(FloatValues xCoords, int viewportDimension) {
        return getPointSpacing(xCoords, viewportDimension);
    }

    /**
     * The smallest distance between neighbouring coordinates, so that no two bars overlap; with
     * fewer than two points, the whole viewport.
     */
    public static double getPointSpacing(FloatValues xCoords, int viewportDimension) {
        final float[] xs = xCoords.getItemsArray();
        // Starting from the viewport size means fewer than two points return viewportDimension.
        // Example: X at 0, 10 and 15 gives 5.
        double spacing = viewportDimension;
        for (int i = 1, count = xCoords.size(); i < count; i++) {
            // abs lets X run in either direction.
            final double distance = Math.abs(xs[i] - xs[i - 1]);
            if (distance < spacing) {
                spacing = distance;
            }
        }
        return spacing;
    }

    /**
     * Widens an X range of count evenly spaced points by half a bar on each side, a bar being
     * dataPointWidth of the spacing.
     */
    public static void expandRangeForWidth(IRange range, int count, double dataPointWidth) {
        // With one point or none there is no spacing to measure, so the range is left as it is.
        if (count > 1) {
            final double min = range.getMinAsDouble();
            final double max = range.getMaxAsDouble();
            // Example: range 0..10 with 11 points and width 0.8 gives spacing 1 and half bar 0.4,
            // so the range becomes -0.4..10.4.
            final double halfWidth = (max - min) / (count - 1) * dataPointWidth / 2;
            range.setMinMaxDouble(min - halfWidth, max + halfWidth);
        }
    }

    /**
     * Merges two ascending index lists into output, each index once; returns the merged count.
     */
    public static int mergeIndices(int[] indices1, int[] indices2, int[] output, int count1, int count2) {
        // output needs room for count1 + count2. An index in both lists is written once: [1, 3]
        // and [2, 3] give [1, 2, 3] and return 3.
        int i1 = 0;
        int i2 = 0;
        int count = 0;
        while (i1 < count1 || i2 < count2) {
            final int index;
            // Takes from the first list when the second is used up or the first's index is
            // smaller.
            if (i2 >= count2 || (i1 < count1 && indices1[i1] < indices2[i2])) {
                index = indices1[i1++];
            } else if (i1 >= count1 || indices2[i2] < indices1[i1]) {
                index = indices2[i2++];
            } else {
                index = indices1[i1++];
                i2++;
            }
            output[count++] = index;
        }
        return count;
    }

    public static void setIntToDouble(int[] source, double[] destination, int count) {
        for (int i = 0; i < count; i++) {
            destination[i] = source[i];
        }
    }

    /**
     * One coordinate of the cubic Bezier curve from start to end with the two control values, at t
     * in 0..1.
     */
    public static float cubicBezier(float t, float start, float control1, float control2, float end) {
        // At t = 0 this gives start, and at t = 1 it gives end.
        final float u = 1 - t;
        return u * u * u * start + 3 * u * u * t * control1 + 3 * u * t * t * control2 + t * t * t * end;
    }
}

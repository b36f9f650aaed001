/*
 * Tests 2D hits for a spline mountain. It finds the segment beside the nearest point whose X span
 * holds the hit X, samples that spline segment, and finds the chord spanning the X. The spline's Y
 * there is interpolated, and the hit Y must lie between it and the zero line.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.DrawingHelper;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineMountainRenderPassData;

/**
 * Hit when the point lies in the filled area, between the spline and the zero line.
 */
public class SplineMountainHitProvider extends LineHitProviderBase<SplineMountainRenderPassData> {
    private final float[] sampleX = new float[DrawingHelper.SPLINE_STEPS + 1];
    private final float[] sampleY = new float[DrawingHelper.SPLINE_STEPS + 1];

    public SplineMountainHitProvider() {
        super(SplineMountainRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final float x = hitTestInfo.hitTestPoint.x;
        // segmentAt compares x with the straight X span of the two data points. When no span holds
        // x, isHit keeps its earlier value.
        final int start = HitTestHelper.segmentAt(currentRenderPassData.xCoords, hitTestInfo.pointSeriesIndex, x);
        if (start < 0) {
            return;
        }

        HitTestHelper.sampleSpline(currentRenderPassData, start, sampleX, sampleY);
        // The first chord whose X span holds x decides. If none does, the loop ends without
        // setting isHit.
        for (int step = 0; step < DrawingHelper.SPLINE_STEPS; step++) {
            if (HitTestHelper.isBetween(x, sampleX[step], sampleX[step + 1])) {
                // For example, chord (10,40)-(20,60) gives 50 at x = 15. The hit Y must then lie
                // between 50 and the zero line, in either order.
                final float splineY = HitTestHelper.lerp(x, sampleX[step], sampleY[step], sampleX[step + 1], sampleY[step + 1]);
                hitTestInfo.isHit = HitTestHelper.isBetween(hitTestInfo.hitTestPoint.y, splineY, currentRenderPassData.zeroLineCoord);
                return;
            }
        }
    }
}

/*
 * Takes the least distance from the hit point to the nearest point and to the spline segments on
 * either side of it. Each segment is sampled into short straight chords, and the hit needs that
 * distance within the radius. Vertical hits use the straight-segment test of the base class.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.DrawingHelper;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineMountainRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Hit when the point lies within the radius of the spline drawn through the nearest point.
 */
public class SplineLineHitProvider extends LineHitProviderBase<SplineMountainRenderPassData> {
    /**
     * These buffers are reused, holding one entry per step plus the end point. sampleSpline
     * overwrites them for each segment, so no test allocates.
     */
    private final float[] sampleX = new float[DrawingHelper.SPLINE_STEPS + 1];
    private final float[] sampleY = new float[DrawingHelper.SPLINE_STEPS + 1];

    public SplineLineHitProvider() {
        super(SplineMountainRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final float x = hitTestInfo.hitTestPoint.x;
        final float y = hitTestInfo.hitTestPoint.y;
        final int index = hitTestInfo.pointSeriesIndex;

        float distance = PointUtil.distance(x, y, hitTestInfo.xyCoordinate.x, hitTestInfo.xyCoordinate.y);
        // Covers the segment ending at index and the one starting at it, clipped to the array. For
        // index -1 the loop is empty, and the NaN coordinate gives no hit.
        for (int start = Math.max(index - 1, 0); start <= Math.min(index, currentRenderPassData.xCoords.size() - 2); start++) {
            HitTestHelper.sampleSpline(currentRenderPassData, start, sampleX, sampleY);
            // SPLINE_STEPS chords join the SPLINE_STEPS + 1 samples. A NaN distance fails the
            // comparison and never replaces the smaller value.
            for (int step = 0; step < DrawingHelper.SPLINE_STEPS; step++) {
                final float stepDistance = PointUtil.distanceFromLine(x, y, sampleX[step], sampleY[step], sampleX[step + 1], sampleY[step + 1]);
                if (stepDistance < distance) {
                    distance = stepDistance;
                }
            }
        }
        hitTestInfo.isHit = distance <= hitTestInfo.hitTestRadius;
    }
}

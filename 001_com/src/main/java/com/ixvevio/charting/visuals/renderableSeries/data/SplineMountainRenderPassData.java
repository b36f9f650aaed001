package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.utility.DefaultBezierControlPointsProvider;
import com.ixvevio.core.model.FloatValues;

/**
 * A mountain whose edge is a cubic Bezier spline: segment i runs from point i to point i + 1 with
 * the control points (xaCoords[i], yaCoords[i]) and (xbCoords[i], ybCoords[i]).
 */
public class SplineMountainRenderPassData extends MountainRenderPassData {
    public final FloatValues xaCoords = new FloatValues();
    public final FloatValues yaCoords = new FloatValues();
    public final FloatValues xbCoords = new FloatValues();
    public final FloatValues ybCoords = new FloatValues();

    private final DefaultBezierControlPointsProvider controlPointsProvider;

    public SplineMountainRenderPassData(DefaultBezierControlPointsProvider controlPointsProvider) {
        this.controlPointsProvider = controlPointsProvider;
    }

    @Override
    protected void updateCoords(int count) {
        // The plain coordinates come first, because the control points are derived from the
        // current xCoords and yCoords.
        super.updateCoords(count);
        controlPointsProvider.updateControlPoints(xCoords, yCoords, count, xaCoords, yaCoords, xbCoords, ybCoords);
    }
}

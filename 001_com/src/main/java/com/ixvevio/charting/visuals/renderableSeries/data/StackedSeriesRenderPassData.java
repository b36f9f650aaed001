package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * After stacking, yValues hold the top of this series' part of the stack and prevSeriesYValues
 * its bottom, the top of the series stacked before it.
 */
public class StackedSeriesRenderPassData extends XyRenderPassData {
    public final DoubleValues prevSeriesYValues = new DoubleValues();
    public final FloatValues prevSeriesYCoords = new FloatValues();

    public float strokeThickness;

    /**
     * Called by the stacking collection once it has rewritten the values; recomputes the Y
     * coordinates of both edges.
     */
    public void onEndStackedDataUpdate() {
        // While the pass data is not valid, nothing is converted and the coordinates keep their
        // last values.
        if (isValid()) {
            final int count = pointsCount();
            // Only the two Y edges are recomputed. The X coordinates stay as updateCoords set
            // them.
            toCoords(yCoordCalc, yValues, yCoords, count);
            toCoords(yCoordCalc, prevSeriesYValues, prevSeriesYCoords, count);
        }
    }
}

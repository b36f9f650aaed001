/*
 * Keeps parallel lists, one entry per bar. updateCoords maps X through the X calculator and each
 * of the four prices through the Y calculator, filling the first count entries of each coordinate
 * list.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * Open, high, low and close values of the bars kept for drawing, their indices in the data series
 * and their pixel coordinates.
 */
public class OhlcRenderPassData extends SeriesRenderPassData {
    /**
     * The point count is the size of xValues, so the price lists are expected to hold as many
     * entries, since updateCoords reads count items from each.
     */
    public final DoubleValues xValues = new DoubleValues();
    public final DoubleValues openValues = new DoubleValues();
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();
    public final DoubleValues closeValues = new DoubleValues();
    public final IntegerValues indices = new IntegerValues();

    public final FloatValues xCoords = new FloatValues();
    public final FloatValues openCoords = new FloatValues();
    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();
    public final FloatValues closeCoords = new FloatValues();

    /**
     * CandlestickHitProvider takes half of this width as its X tolerance.
     */
    public float dataPointWidthPx;

    @Override
    public int pointsCount() {
        return xValues.size();
    }

    @Override
    protected void updateCoords(int count) {
        // Uses XyRenderPassData's package-level toCoords, because this class does not extend it.
        XyRenderPassData.toCoords(xCoordCalc, xValues, xCoords, count);
        XyRenderPassData.toCoords(yCoordCalc, openValues, openCoords, count);
        XyRenderPassData.toCoords(yCoordCalc, highValues, highCoords, count);
        XyRenderPassData.toCoords(yCoordCalc, lowValues, lowCoords, count);
        XyRenderPassData.toCoords(yCoordCalc, closeValues, closeCoords, count);
    }
}

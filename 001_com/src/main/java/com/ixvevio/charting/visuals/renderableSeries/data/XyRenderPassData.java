package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * X and Y values of the points kept for drawing, their indices in the data series and their pixel
 * coordinates along the X and Y axes.
 */
public class XyRenderPassData extends SeriesRenderPassData {
    public final DoubleValues xValues = new DoubleValues();
    public final DoubleValues yValues = new DoubleValues();
    public final IntegerValues indices = new IntegerValues();

    public final FloatValues xCoords = new FloatValues();
    public final FloatValues yCoords = new FloatValues();

    @Override
    public int pointsCount() {
        // The count comes from xValues, and yValues and indices are expected to match it.
        return xValues.size();
    }

    @Override
    protected void updateCoords(int count) {
        toCoords(xCoordCalc, xValues, xCoords, count);
        toCoords(yCoordCalc, yValues, yCoords, count);
    }

    /**
     * Converts the first count values, so values must hold at least count items.
     */
    static void toCoords(ICoordinateCalculator calculator, DoubleValues values, FloatValues coords, int count) {
        // The size is set before the backing array is taken, so coordsArray has room for count
        // entries.
        coords.setSize(count);
        final double[] valuesArray = values.getItemsArray();
        final float[] coordsArray = coords.getItemsArray();
        for (int i = 0; i < count; i++) {
            coordsArray[i] = calculator.getCoordinate(valuesArray[i]);
        }
    }
}

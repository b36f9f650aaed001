package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;

import java.util.Map;

/**
 * Works out an axis's ranges from the data of the series drawn against it.
 */
public interface IRangeCalculationHelper<T extends Comparable<T>> {
    IRange<T> getDataRange(boolean clipAfterFilterApplied);

    /**
     * The data range widened by the axis's growBy.
     */
    IRange<T> getMaximumRange(boolean clipAfterFilterApplied);

    /**
     * The Y range of the data inside the X ranges of the given calculators, keyed by X axis id.
     */
    IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordinateCalculators);

    /**
     * In NumericRangeCalculationHelper this drops the cached data range, so the next call rescans
     * the series.
     */
    void onDataRangeChanged();
}

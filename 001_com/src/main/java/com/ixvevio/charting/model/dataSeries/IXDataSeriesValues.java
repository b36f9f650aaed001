package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;

/**
 * Adds an index-based windowed Y range to the calculator-based one of IDataSeries.
 */
public interface IXDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeries<TX, TY> {
    /**
     * The range of the Y values at the indices min..max (inclusive) of xIndexRange.
     */
    IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange);
}

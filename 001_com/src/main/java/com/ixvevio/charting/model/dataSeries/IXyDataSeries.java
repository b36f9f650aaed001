/*
 * Write side of an XY series; this interface adds only single-point append.
 */
package com.ixvevio.charting.model.dataSeries;

public interface IXyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeriesValues<TX, TY> {
    void append(TX x, TY y);
}

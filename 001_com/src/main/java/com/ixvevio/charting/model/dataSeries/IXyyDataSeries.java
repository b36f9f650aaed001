/*
 * Write side of a series with two Y columns per X value, y and y1. Points are added by append or
 * insert, each in single and bulk forms taking Iterables, arrays or IValues. Existing points are
 * changed by the update methods, which target X, y or y1 alone, or all three together.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyyDataSeriesValues<TX, TY> {
    void updateY1At(int index, TY y1Value);

    void updateYAt(int index, TY yValue);

    /**
     * Range updates take the first index to change and one sequence holding the new values for
     * that column.
     */
    void updateRangeXAt(int startIndex, Iterable<TX> xValues);

    void updateRangeXAt(int startIndex, TX[] xValues);

    void updateRangeXAt(int startIndex, IValues<TX> xValues);

    void updateXAt(int index, TX xValue);

    void updateRangeY1At(int startIndex, Iterable<TY> y1Values);

    void updateRangeY1At(int startIndex, TY[] y1Values);

    void updateRangeY1At(int startIndex, IValues<TY> y1Values);

    void updateRangeYAt(int startIndex, Iterable<TY> yValues);

    void updateRangeYAt(int startIndex, TY[] yValues);

    void updateRangeYAt(int startIndex, IValues<TY> yValues);

    /**
     * The Xyy1 forms take three sequences, one per column, all starting at startIndex.
     */
    void updateRangeXyy1At(int startIndex, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values);

    void updateRangeXyy1At(int startIndex, TX[] xValues, TY[] yValues, TY[] y1Values);

    void updateRangeXyy1At(int startIndex, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values);

    void updateXyy1At(int index, TX xValue, TY yValue, TY y1Value);

    /**
     * The append and insert overloads differ only in how the three columns are supplied.
     */
    void append(TX xValue, TY yValue, TY y1Value);

    void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values);

    void insert(int index, TX xValue, TY yValue, TY y1Value);

    void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TY> y1Values);

    void append(TX[] xValues, TY[] yValues, TY[] y1Values);

    void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values);

    void insertRange(int index, TX[] xValues, TY[] yValues, TY[] y1Values);

    void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TY> y1Values);
}

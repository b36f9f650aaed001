/*
 * Write side of a series with X, Y and a third column Z of its own type TZ, which need not match
 * TY. Points are added by append or insert, each in single and bulk forms taking Iterables, arrays
 * or IValues.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IXyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends IXyzDataSeriesValues<TX, TY, TZ> {
    void append(TX x, TY y, TZ z);

    void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues);

    void append(TX[] xValues, TY[] yValues, TZ[] zValues);

    void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues);

    void insert(int index, TX x, TY y, TZ z);

    void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues);

    void insertRange(int index, TX[] xValues, TY[] yValues, TZ[] zValues);

    void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues);

    /**
     * Range updates take the first index and one sequence for each column they change; the Xyz
     * forms change all three columns together.
     */
    void updateRangeXAt(int index, Iterable<TX> xValues);

    void updateRangeXAt(int index, TX[] xValues);

    void updateRangeXAt(int index, IValues<TX> xValues);

    void updateRangeXyzAt(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues);

    void updateRangeXyzAt(int index, TX[] xValues, TY[] yValues, TZ[] zValues);

    void updateRangeXyzAt(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues);

    void updateRangeYAt(int index, Iterable<TY> yValues);

    void updateRangeYAt(int index, TY[] yValues);

    void updateRangeYAt(int index, IValues<TY> yValues);

    void updateRangeZAt(int index, Iterable<TZ> zValues);

    void updateRangeZAt(int index, TZ[] zValues);

    void updateRangeZAt(int index, IValues<TZ> zValues);

    /**
     * Single-point updates change X, Y or Z of one point alone, or all three with updateXyzAt.
     */
    void updateXAt(int index, TX x);

    void updateXyzAt(int index, TX x, TY y, TZ z);

    void updateYAt(int index, TY y);

    void updateZAt(int index, TZ z);
}

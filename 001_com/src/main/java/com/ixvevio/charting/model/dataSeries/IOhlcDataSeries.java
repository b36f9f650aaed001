/*
 * Write side of a series with one X and four Y columns per point: open, high, low and close. Each
 * operation comes in a single-point form and in bulk forms taking Iterables, arrays or IValues.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

public interface IOhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IOhlcDataSeriesValues<TX, TY> {
    void append(TX x, TY open, TY high, TY low, TY close);

    /**
     * Bulk forms take one sequence per column, all describing the same points in order.
     */
    void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close);

    void append(TX[] x, TY[] open, TY[] high, TY[] low, TY[] close);

    void append(IValues<TX> x, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close);

    void insert(int index, TX x, TY open, TY high, TY low, TY close);

    void insertRange(int index, Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close);

    void insertRange(int index, TX[] x, TY[] open, TY[] high, TY[] low, TY[] close);

    void insertRange(int index, IValues<TX> x, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close);

    /**
     * update takes no X values, so it can change only the four prices of a point, not where the
     * point sits on X.
     */
    void update(int index, TY open, TY high, TY low, TY close);

    void update(int index, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close);

    void update(int index, TY[] open, TY[] high, TY[] low, TY[] close);

    void update(int index, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close);
}

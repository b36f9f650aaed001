package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;

/**
 * Tracks whether a series' X values are sorted ascending and evenly spaced. The series calls it
 * after each change of its X values, passing the whole X list and whether it accepts unsorted
 * data.
 */
public interface IDataDistributionCalculator<TX extends Comparable<TX>> {
    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    /**
     * Back to the state of an empty series.
     */
    void clear();

    /**
     * Takes no arguments, so an implementation cannot rescan the list; it can only drop a flag it
     * can no longer vouch for.
     */
    void updateDataDistributionFlagsWhenRemovedValues();

    void onAppendValue(ISciList<TX> xValues, TX x, boolean acceptsUnsortedData);

    /**
     * The three overloads take the same new X values as an Iterable, an array or IValues, each
     * with a countHint beside them.
     */
    void onAppendValues(ISciList<TX> xValues, int countHint, Iterable<TX> xs, boolean acceptsUnsortedData);

    void onAppendValues(ISciList<TX> xValues, int countHint, TX[] xs, boolean acceptsUnsortedData);

    void onAppendValues(ISciList<TX> xValues, int countHint, IValues<TX> xs, boolean acceptsUnsortedData);

    void onInsertValue(ISciList<TX> xValues, int index, TX x, boolean acceptsUnsortedData);

    void onInsertValues(ISciList<TX> xValues, int countHint, int index, Iterable<TX> xs, boolean acceptsUnsortedData);

    void onInsertValues(ISciList<TX> xValues, int countHint, int index, TX[] xs, boolean acceptsUnsortedData);

    void onInsertValues(ISciList<TX> xValues, int countHint, int index, IValues<TX> xs, boolean acceptsUnsortedData);

    /**
     * An update can put a value out of order anywhere in the list, not only at its end as an
     * append does.
     */
    void onUpdateValue(ISciList<TX> xValues, int index, TX x, boolean acceptsUnsortedData);

    void onUpdateValues(ISciList<TX> xValues, int countHint, int startIndex, Iterable<TX> xs, boolean acceptsUnsortedData);

    void onUpdateValues(ISciList<TX> xValues, int countHint, int startIndex, TX[] xs, boolean acceptsUnsortedData);

    void onUpdateValues(ISciList<TX> xValues, int countHint, int startIndex, IValues<TX> xs, boolean acceptsUnsortedData);
}

package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.utility.IReadWriteLock;

/**
 * What every data series offers regardless of its value types.
 */
public interface IDataSeriesCore {
    void addObserver(IDataSeriesObserver observer);

    void removeObserver(IDataSeriesObserver observer);

    /**
     * With shouldClearValues the lists are emptied, else they are replaced by new ones.
     */
    void clear(boolean shouldClearValues);

    /**
     * Number of points; every column holds this many values.
     */
    int getCount();

    boolean getHasValues();

    /**
     * Tells the series shape without checking the interface type.
     */
    DataSeriesType getDataSeriesType();

    /**
     * Held for reading while the values are read and for writing while they change.
     */
    IReadWriteLock getLock();
}

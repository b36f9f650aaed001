package com.ixvevio.charting.model.dataSeries;

/**
 * In XyDataSeries this is called with the series write lock held.
 */
public interface IDataSeriesObserver {
    /**
     * changeType is 1 when values were added, changed or removed, 2 when the series was cleared.
     */
    void onDataSeriesChanged(IDataSeriesCore dataSeries, int changeType);
}

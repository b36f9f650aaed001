/*
 * Holds a Y column next to the X column the base class owns, and keeps the two the same length by
 * changing both inside one write-lock section on every append or removal. Each change also calls
 * onDataSeriesChanged and lets the distribution calculator update its flags. The column init and
 * clear hooks extend the base ones, so Y is re-created as a growable list or a fixed-capacity FIFO
 * buffer whenever X is. Y ranges are read under the read lock, over the whole column or over a
 * window of indices.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;

/**
 * A data series with one X and one Y column, changed together under the write lock.
 */
public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> implements IXyDataSeries<TX, TY> {
    private ISciList<TY> yColumn;

    public XyDataSeries(Class<TX> xType, Class<TY> yType) {
        super(xType, yType, new DefaultDataDistributionCalculator<TX>());

        yColumn = SciListFactory.create(yType, 128);
    }

    @Override
    protected void initColumns() {
        super.initColumns();

        yColumn = SciListFactory.create(yType, 128);
    }

    @Override
    protected void initColumnsAsFifo(int capacity) {
        super.initColumnsAsFifo(capacity);

        // Both columns get the same capacity, so they stay index-aligned.
        yColumn = FifoBufferFactory.create(yType, capacity);
    }

    @Override
    protected void clearColumns() {
        super.clearColumns();

        yColumn.clear();
    }

    @Override
    public void append(TX x, TY y) {
        lock.writeLock();
        try {
            // X and Y are added inside the same locked section, so a reader holding the read lock
            // never sees one column longer than the other.
            xColumn.add(x);
            yColumn.add(y);

            // Reports one change, then passes the new X and the unsorted-data setting to the
            // calculator so it can check the value against the existing X column.
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void removeAt(int index) {
        lock.writeLock();
        try {
            xColumn.remove(index);
            yColumn.remove(index);

            onDataSeriesChanged(1);
            // Removal passes no value to the calculator; it only refreshes its flags.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void removeRange(int startIndex, int count) {
        lock.writeLock();
        try {
            xColumn.removeRange(startIndex, count);
            yColumn.removeRange(startIndex, count);

            // The whole range is reported as a single change, whatever count is.
            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xy;
    }

    @Override
    public ISciList<TY> getYValues() {
        return yColumn;
    }

    @Override
    protected void updateYRange(IRange<TY> range) {
        yColumn.getMinMax(range);
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRange) {
        // The index range is inclusive; the scan end is exclusive and clamped to the data.
        final int start = Math.max(xIndexRange.getMin(), 0);
        final IRange<TY> range = RangeFactory.newRange(yType);

        lock.readLock();
        try {
            // Example: indices 5..9 on 8 points give start 5 and end min(10, 8) = 8, so points 5,
            // 6 and 7 are scanned. The count is read under the lock so it matches the column being
            // scanned.
            final int end = Math.min(xIndexRange.getMax() + 1, getCount());
            // The same range object is filled in either branch and returned after the lock is
            // released.
            if (getPositiveRange) {
                yColumn.getMinMaxPositive(start, end, range);
            } else {
                yColumn.getMinMax(start, end, range);
            }
        } finally {
            lock.readUnlock();
        }
        return range;
    }
}

/*
 * Holds a chart series as three index-aligned columns, x, y and z, where index i in each column
 * forms one point. The x column, lock and distribution calculator come from XDataSeries. Each
 * public mutating method takes the write lock and applies the same operation to every column it
 * touches, in x, y, z order. It then calls onDataSeriesChanged(1) and, when x is affected, informs
 * the distribution calculator, which only ever receives the x column. Columns start as
 * SciListFactory lists and can be rebuilt as fixed-capacity FIFO buffers through
 * initColumnsAsFifo.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;

public class XyzDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends XDataSeries<TX, TY> implements IXyzDataSeries<TX, TY, TZ> {

    /**
     * Element class for the z column; initColumns and initColumnsAsFifo use it to build z storage,
     * and getZType exposes it.
     */
    protected final Class<TZ> zType;

    /**
     * Not final because initColumns and initColumnsAsFifo replace both columns; they must stay the
     * same length as xColumn for points to line up.
     */
    private ISciList<TY> yValues;
    private ISciList<TZ> zValues;

    public XyzDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType) {
        // Delegates with a fresh DefaultDataDistributionCalculator, so each series gets its own
        // calculator state.
        this(xType, yType, zType, new DefaultDataDistributionCalculator());
    }

    public XyzDataSeries(Class<TX> xType, Class<TY> yType, Class<TZ> zType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);
        this.zType = zType;

        // Both extra columns are created with the same argument, 128, that initColumns uses later.
        yValues = SciListFactory.create(yType, 128);
        zValues = SciListFactory.create(zType, 128);
    }

    @Override
    public void append(TX x, TY y, TZ z) {
        // The write lock covers all three adds, so a reader holding the read lock never sees
        // columns of different lengths.
        lock.writeLock();

        try {
            xColumn.add(x);
            yValues.add(y);
            zValues.add(z);

            // Notification and the calculator update come only after all three columns hold the
            // new point.
            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void append(Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues) {
        lock.writeLock();

        try {
            // The calculator uses countBefore to inspect only the appended part; for example, 10
            // existing points plus 5 appended means it checks from index 10.
            int countBefore = xColumn.size();

            // The three inputs are appended independently, so callers must supply equal counts to
            // keep the columns aligned.
            xColumn.addRange(xValues);
            this.yValues.addRange(yValues);
            this.zValues.addRange(zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void append(TX[] xValues, TY[] yValues, TZ[] zValues) {
        lock.writeLock();

        try {
            // Same flow as the Iterable overload, with arrays as input.
            int countBefore = xColumn.size();

            xColumn.addRange(xValues);
            this.yValues.addRange(yValues);
            this.zValues.addRange(zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void append(IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues) {
        lock.writeLock();

        try {
            // Same flow as the Iterable overload, with IValues as input.
            int countBefore = xColumn.size();

            xColumn.addRange(xValues);
            this.yValues.addRange(yValues);
            this.zValues.addRange(zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    protected void clearColumns() {
        // The base call handles the inherited column(s); y and z are emptied here so every column
        // ends at length zero together.
        super.clearColumns();
        yValues.clear();
        zValues.clear();
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xyz;
    }

    @Override
    public boolean getHasValues() {
        // True only when all three columns are non-empty.
        return xColumn.size() > 0 && yValues.size() > 0 && zValues.size() > 0;
    }

    @Override
    public IRange<TY> getWindowedYRange(IndexRange range, boolean getPositiveRange) {
        // A negative start index is clamped to 0.
        int indexMin = Math.max(range.getMin(), 0);

        // The range object is created before the lock is taken; only the count and the min/max
        // scan of Y read shared state.
        IRange<TY> yRange = RangeFactory.newRange(yType);

        lock.readLock();

        try {
            // Adding 1 turns the inclusive upper index into an end bound, capped at the count. For
            // example, range 5..20 with 12 points scans indices 5 up to 12.
            int indexMax = Math.min(range.getMax() + 1, getCount());
            if (getPositiveRange) {
                // When getPositiveRange is set, getMinMaxPositive fills yRange instead of
                // getMinMax.
                yValues.getMinMaxPositive(indexMin, indexMax, yRange);
            } else {
                yValues.getMinMax(indexMin, indexMax, yRange);
            }
        } finally {
            lock.readUnlock();
        }

        return yRange;
    }

    @Override
    public ISciList<TY> getYValues() {
        // Returns the live column object itself, so callers see later changes made under the lock.
        return yValues;
    }

    public final Class<TZ> getZType() {
        return zType;
    }

    @Override
    public ISciList<TZ> getZValues() {
        return zValues;
    }

    @Override
    protected void initColumns() {
        super.initColumns();
        // Replaces y and z with new lists, discarding their previous contents.
        yValues = SciListFactory.create(yType, 128);
        zValues = SciListFactory.create(zType, 128);
    }

    @Override
    protected void initColumnsAsFifo(int capacity) {
        super.initColumnsAsFifo(capacity);
        // All three columns get the same capacity, so they stay index-aligned as they fill.
        yValues = FifoBufferFactory.create(yType, capacity);
        zValues = FifoBufferFactory.create(zType, capacity);
    }

    @Override
    public void insert(int index, TX x, TY y, TZ z) {
        lock.writeLock();

        try {
            // Inserting at index shifts later points in all three columns by one position.
            xColumn.add(index, x);
            yValues.add(index, y);
            zValues.add(index, z);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void insertRange(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            xColumn.addRange(index, xValues);
            // countAfter - countBefore is the number of x values actually inserted; for example,
            // 100 growing to 103 passes 3, along with the start index.
            int countAfter = xColumn.size();

            this.yValues.addRange(index, yValues);
            this.zValues.addRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void insertRange(int index, TX[] xValues, TY[] yValues, TZ[] zValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Same flow as the Iterable insertRange.
            xColumn.addRange(index, xValues);
            int countAfter = xColumn.size();

            this.yValues.addRange(index, yValues);
            this.zValues.addRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void insertRange(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Same flow as the Iterable insertRange.
            xColumn.addRange(index, xValues);
            int countAfter = xColumn.size();

            this.yValues.addRange(index, yValues);
            this.zValues.addRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void removeAt(int index) {
        lock.writeLock();

        try {
            // The same index is removed from every column to keep the points aligned.
            xColumn.remove(index);
            yValues.remove(index);
            zValues.remove(index);

            onDataSeriesChanged(1);
            // The calculator receives no positions, only the notice that values were removed.
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void removeRange(int index, int count) {
        lock.writeLock();

        try {
            // index and count apply identically to all three columns.
            xColumn.removeRange(index, count);
            yValues.removeRange(index, count);
            zValues.removeRange(index, count);

            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, Iterable<TX> xValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Only x changes here. The size difference across setRange is what the calculator
            // receives as its count argument.
            xColumn.setRange(index, xValues);
            int countAfter = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, TX[] xValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Same flow as the Iterable updateRangeXAt.
            xColumn.setRange(index, xValues);
            int countAfter = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeXAt(int index, IValues<TX> xValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Same flow as the Iterable updateRangeXAt.
            xColumn.setRange(index, xValues);
            int countAfter = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeXyzAt(int index, Iterable<TX> xValues, Iterable<TY> yValues, Iterable<TZ> zValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // x, y and z are overwritten from the same start index. Only the x size change is
            // measured, since the calculator sees x alone.
            xColumn.setRange(index, xValues);
            int countAfter = xColumn.size();

            this.yValues.setRange(index, yValues);
            this.zValues.setRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeXyzAt(int index, TX[] xValues, TY[] yValues, TZ[] zValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Same flow as the Iterable updateRangeXyzAt.
            xColumn.setRange(index, xValues);
            int countAfter = xColumn.size();

            this.yValues.setRange(index, yValues);
            this.zValues.setRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeXyzAt(int index, IValues<TX> xValues, IValues<TY> yValues, IValues<TZ> zValues) {
        lock.writeLock();

        try {
            int countBefore = xColumn.size();

            // Same flow as the Iterable updateRangeXyzAt.
            xColumn.setRange(index, xValues);
            int countAfter = xColumn.size();

            this.yValues.setRange(index, yValues);
            this.zValues.setRange(index, zValues);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, Iterable<TY> yValues) {
        lock.writeLock();

        try {
            // No calculator call is made because only y changes and the calculator only tracks the
            // x column.
            this.yValues.setRange(index, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, TY[] yValues) {
        lock.writeLock();

        try {
            // Same as the Iterable updateRangeYAt.
            this.yValues.setRange(index, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeYAt(int index, IValues<TY> yValues) {
        lock.writeLock();

        try {
            // Same as the Iterable updateRangeYAt.
            this.yValues.setRange(index, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int index, Iterable<TZ> zValues) {
        lock.writeLock();

        try {
            // Like updateRangeYAt, this touches only z, so the distribution calculator is not
            // informed.
            this.zValues.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int index, TZ[] zValues) {
        lock.writeLock();

        try {
            // Same as the Iterable updateRangeZAt.
            this.zValues.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateRangeZAt(int index, IValues<TZ> zValues) {
        lock.writeLock();

        try {
            // Same as the Iterable updateRangeZAt.
            this.zValues.setRange(index, zValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateXAt(int index, TX x) {
        lock.writeLock();

        try {
            // Replaces a single x value; the calculator is told the index and new value so it can
            // reassess ordering around that point.
            xColumn.set(index, x);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateXyzAt(int index, TX x, TY y, TZ z) {
        lock.writeLock();

        try {
            // All three columns are overwritten at the same index; the calculator again only gets
            // x.
            xColumn.set(index, x);
            yValues.set(index, y);
            zValues.set(index, z);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, x, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void updateYAt(int index, TY y) {
        lock.writeLock();

        try {
            // A y-only change that notifies listeners but not the calculator.
            yValues.set(index, y);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    protected void updateYRange(IRange<TY> yRange) {
        // Scans the whole y column and takes no lock itself, so any locking is left to the caller.
        yValues.getMinMax(yRange);
    }

    @Override
    public void updateZAt(int index, TZ z) {
        lock.writeLock();

        try {
            // A z-only change that notifies listeners but not the calculator, as in updateYAt.
            zValues.set(index, z);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }
}

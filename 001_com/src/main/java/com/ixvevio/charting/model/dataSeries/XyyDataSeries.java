/*
 * A chart data series that stores each point as one X value and two Y values (y and y1), kept in
 * three parallel columns where a point's values share one index. The X column, the lock, the
 * change notification and the data distribution calculator come from XDataSeries. Every mutator
 * takes the write lock, changes the columns, calls onDataSeriesChanged(1) and, when X values
 * change, tells the distribution calculator, then releases the lock in a finally block. Y extents
 * are always the union of both Y columns, over the whole series or over an index window read under
 * the read lock.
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

public class XyyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends XDataSeries<TX, TY>
        implements IXyyDataSeries<TX, TY> {
    /**
     * Y column; index i holds the y value for the X value at index i of xColumn.
     */
    private ISciList<TY> yColumn;
    /**
     * Second Y column, indexed the same way as yColumn; its extent is merged into every Y range
     * this class reports.
     */
    private ISciList<TY> y1Column;
    /**
     * Scratch range that updateYRange reuses to hold the y1 extent before merging it, so no range
     * is allocated per call; getWindowedYRange builds its own range instead.
     */
    private final IRange<TY> y1Range;

    /**
     * Calls the superclass first so the X side is reset too, then gives both Y columns new
     * growable lists, created with the same 128 argument the constructor uses.
     */
    @Override
    protected void initColumns() {
        super.initColumns();

        yColumn = SciListFactory.create(yType, 128);
        y1Column = SciListFactory.create(yType, 128);
    }

    /**
     * Both Y columns become FIFO buffers with the same capacity passed to the superclass, so all
     * three columns are built with one capacity.
     */
    @Override
    protected void initColumnsAsFifo(int fifoCapacity) {
        super.initColumnsAsFifo(fifoCapacity);

        yColumn = FifoBufferFactory.create(yType, fifoCapacity);
        y1Column = FifoBufferFactory.create(yType, fifoCapacity);
    }

    /**
     * Uses a DefaultDataDistributionCalculator for the X values.
     */
    public XyyDataSeries(Class<TX> xType, Class<TY> yType) {
        this(xType, yType, new DefaultDataDistributionCalculator());
    }

    /**
     * The superclass constructor runs first, then both Y columns and y1Range are created from
     * yType.
     */
    public XyyDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType, dataDistributionCalculator);

        yColumn = SciListFactory.create(yType, 128);
        y1Column = SciListFactory.create(yType, 128);
        y1Range = RangeFactory.newRange(yType);
    }

    /**
     * Changes only the y1 value, so the distribution calculator is not called; in this class it is
     * only fed X values.
     */
    @Override
    public void updateY1At(final int index, final TY y1Value) {
        lock.writeLock();
        try {
            y1Column.set(index, y1Value);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Changes only the y value; like updateY1At, the distribution calculator is not called.
     */
    @Override
    public void updateYAt(final int index, final TY yValue) {
        lock.writeLock();
        try {
            yColumn.set(index, yValue);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * The size is read before and after setRange, and the difference is passed as the count, so
     * the calculator learns how much the column grew: 10 before and 12 after gives 2, and an
     * unchanged size gives 0.
     */
    @Override
    public void updateRangeXAt(final int startIndex, final Iterable<TX> xValues) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            final int countAfter = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Array form of the Iterable overload above, with the same before/after size count.
     */
    @Override
    public void updateRangeXAt(final int startIndex, final TX[] xValues) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            final int countAfter = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * IValues form of the same X range update.
     */
    @Override
    public void updateRangeXAt(final int startIndex, final IValues<TX> xValues) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            final int countAfter = xColumn.size();

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * After the X value is set, the calculator receives the column, the index and the new value,
     * plus whether unsorted data is accepted, so it can recheck the distribution flags around that
     * point.
     */
    @Override
    public void updateXAt(final int index, final TX xValue) {
        lock.writeLock();
        try {
            xColumn.set(index, xValue);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Writes y1 values from startIndex on; no X value changes, so only the change notification
     * follows.
     */
    @Override
    public void updateRangeY1At(final int startIndex, final Iterable<TY> y1Values) {
        lock.writeLock();
        try {
            y1Column.setRange(startIndex, y1Values);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Array form of the y1 range update.
     */
    @Override
    public void updateRangeY1At(final int startIndex, final TY[] y1Values) {
        lock.writeLock();
        try {
            y1Column.setRange(startIndex, y1Values);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * IValues form of the y1 range update.
     */
    @Override
    public void updateRangeY1At(final int startIndex, final IValues<TY> y1Values) {
        lock.writeLock();
        try {
            y1Column.setRange(startIndex, y1Values);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Writes y values from startIndex on; like the y1 range updates, no calculator call.
     */
    @Override
    public void updateRangeYAt(final int startIndex, final Iterable<TY> yValues) {
        lock.writeLock();
        try {
            yColumn.setRange(startIndex, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Array form of the y range update.
     */
    @Override
    public void updateRangeYAt(final int startIndex, final TY[] yValues) {
        lock.writeLock();
        try {
            yColumn.setRange(startIndex, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * IValues form of the y range update.
     */
    @Override
    public void updateRangeYAt(final int startIndex, final IValues<TY> yValues) {
        lock.writeLock();
        try {
            yColumn.setRange(startIndex, yValues);

            onDataSeriesChanged(1);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * countAfter is read straight after the X write, before the Y columns change, so the count
     * given to the calculator is only the X column's growth.
     */
    @Override
    public void updateRangeXyy1At(final int startIndex, final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TY> y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            final int countAfter = xColumn.size();
            yColumn.setRange(startIndex, yValues);
            y1Column.setRange(startIndex, y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Array form; same order of steps as the Iterable overload.
     */
    @Override
    public void updateRangeXyy1At(final int startIndex, final TX[] xValues, final TY[] yValues, final TY[] y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            final int countAfter = xColumn.size();
            yColumn.setRange(startIndex, yValues);
            y1Column.setRange(startIndex, y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * IValues form; same order of steps.
     */
    @Override
    public void updateRangeXyy1At(final int startIndex, final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TY> y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.setRange(startIndex, xValues);
            final int countAfter = xColumn.size();
            yColumn.setRange(startIndex, yValues);
            y1Column.setRange(startIndex, y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValues(xColumn, startIndex, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Sets all three values of one point, then notifies and passes the new X value to the
     * calculator.
     */
    @Override
    public void updateXyy1At(final int index, final TX xValue, final TY yValue, final TY y1Value) {
        lock.writeLock();
        try {
            xColumn.set(index, xValue);

            yColumn.set(index, yValue);
            y1Column.set(index, y1Value);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onUpdateValue(xColumn, index, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Adds one value to the end of each column; the calculator gets the column after the add,
     * together with the appended X value.
     */
    @Override
    public void append(final TX xValue, final TY yValue, final TY y1Value) {
        lock.writeLock();
        try {
            xColumn.add(xValue);
            yColumn.add(yValue);
            y1Column.add(y1Value);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValue(xColumn, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * countBefore is the index where the new X values begin; it is captured before addRange and
     * passed so the calculator checks only the new tail against the existing data.
     */
    @Override
    public void append(final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TY> y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();

            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Inserts the three values at the same index in each column, so later points shift together
     * and stay aligned.
     */
    @Override
    public void insert(final int index, final TX xValue, final TY yValue, final TY y1Value) {
        lock.writeLock();
        try {
            xColumn.add(index, xValue);
            yColumn.add(index, yValue);
            y1Column.add(index, y1Value);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValue(xColumn, index, xValue, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * The removed value is not passed on; the calculator is only asked to update its flags for the
     * removal.
     */
    @Override
    public void removeAt(final int index) {
        lock.writeLock();
        try {
            xColumn.remove(index);
            yColumn.remove(index);
            y1Column.remove(index);

            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * The same startIndex and count are used for all three columns, so they stay aligned after the
     * cut.
     */
    @Override
    public void removeRange(final int startIndex, final int count) {
        lock.writeLock();
        try {
            xColumn.removeRange(startIndex, count);
            yColumn.removeRange(startIndex, count);
            y1Column.removeRange(startIndex, count);

            onDataSeriesChanged(1);
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Insert counterpart of the range append: the count is the X column's growth, measured before
     * the Y columns are inserted into.
     */
    @Override
    public void insertRange(final int index, final Iterable<TX> xValues, final Iterable<TY> yValues, final Iterable<TY> y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();

            xColumn.addRange(index, xValues);
            int countAfter = xColumn.size();
            yColumn.addRange(index, yValues);
            y1Column.addRange(index, y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }


    /**
     * Array form of the range append; countBefore again marks where the new values start.
     */
    @Override
    public void append(final TX[] xValues, final TY[] yValues, final TY[] y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * IValues form of the range append.
     */
    @Override
    public void append(final IValues<TX> xValues, final IValues<TY> yValues, final IValues<TY> y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();
            xColumn.addRange(xValues);
            yColumn.addRange(yValues);
            y1Column.addRange(y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onAppendValues(xColumn, countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Array form of insertRange with the same count logic.
     */
    @Override
    public void insertRange(final int index, final TX[] xValues,
                            final TY[] yValues, final TY[] y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();

            xColumn.addRange(index, xValues);
            int countAfter = xColumn.size();
            yColumn.addRange(index, yValues);
            y1Column.addRange(index, y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * IValues form of insertRange with the same count logic.
     */
    @Override
    public void insertRange(final int index, final IValues<TX> xValues,
                            final IValues<TY> yValues, final IValues<TY> y1Values) {
        lock.writeLock();
        try {
            int countBefore = xColumn.size();

            xColumn.addRange(index, xValues);
            int countAfter = xColumn.size();
            yColumn.addRange(index, yValues);
            y1Column.addRange(index, y1Values);

            onDataSeriesChanged(1);
            dataDistributionCalculator.onInsertValues(xColumn, index, countAfter - countBefore, xValues, getAcceptsUnsortedData());
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Reports Xyy so callers can tell this series has two Y columns.
     */
    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xyy;
    }

    /**
     * Writes the y extent into the caller's range, writes the y1 extent into y1Range, then merges
     * them: y spanning 2..5 and y1 spanning 1..4 gives 1..5.
     */
    @Override
    protected void updateYRange(IRange<TY> yRangeInternal) {
        yColumn.getMinMax(yRangeInternal);
        y1Column.getMinMax(y1Range);
        yRangeInternal.union(y1Range);
    }

    /**
     * start is clamped at 0; end is exclusive, one past the max index and capped at the count.
     * With an index range of 3..7 and 6 points, start is 3 and end is 6, so indices 3, 4 and 5 are
     * scanned.
     */
    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean getPositiveRangeOnly) {
        final int start = Math.max(xIndexRange.getMin().intValue(), 0);

        final IRange range = RangeFactory.newRange(yType);

        lock.readLock();
        try {
            // end is read under the read lock because the count can change while writers hold the
            // lock.
            final int end = Math.min(xIndexRange.getMax().intValue() + 1, getCount());
            final TY yMin;
            final TY yMax;
            // The y extent is copied into yMin and yMax before the y1 scan reuses and overwrites
            // the same range object. The positive-only branch does the same with
            // getMinMaxPositive.
            if (getPositiveRangeOnly) {
                yColumn.getMinMaxPositive(start, end, range);

                yMin = (TY) range.getMin();
                yMax = (TY) range.getMax();

                y1Column.getMinMaxPositive(start, end, range);

            } else {
                yColumn.getMinMax(start, end, range);

                yMin = (TY) range.getMin();
                yMax = (TY) range.getMax();

                y1Column.getMinMax(start, end, range);
            }

            // combine the y1 range with the saved y range
            range.union(yMin, yMax);

        } finally {
            lock.readUnlock();
        }

        return range;
    }

    /**
     * Clears the X side through the superclass, then both Y columns; their types and capacities
     * are kept.
     */
    @Override
    protected void clearColumns() {
        super.clearColumns();

        yColumn.clear();
        y1Column.clear();
    }

    /**
     * Returns the stored y column object itself.
     */
    @Override
    public ISciList<TY> getYValues() {
        return yColumn;
    }

    /**
     * Returns the stored y1 column object itself.
     */
    @Override
    public ISciList<TY> getY1Values() {
        return y1Column;
    }
}

/*
 * Stores candlestick data as one X column inherited from XDataSeries plus four Y columns (open,
 * high, low, close) that share its indexes. Each append, insert and remove takes the write lock,
 * changes the X column and all four Y columns at the same index, and raises
 * onDataSeriesChanged(1). Appends and inserts then tell the data distribution calculator, and
 * removals make it reset its flags. Updates change only the Y columns. Y range queries take the
 * maximum from highs and the minimum from lows, and close doubles as the plain Y values. The
 * columns are rebuilt as growable lists or fifo buffers by initColumns and initColumnsAsFifo,
 * which the base class calls when it clears or changes fifo capacity.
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

/**
 * The implementation of {@link IOhlcDataSeries} contract. Houses the
 * OHLC coordinate data used in a directional OHLC candle-stick chart.
 *
 */
public class OhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> implements IOhlcDataSeries<TX, TY>,
		IXyDataSeriesValues<TX, TY> {
	/**
	 * The four Y columns must keep the same length as the X column, since every index addresses
	 * one candle across all five.
	 */
	private ISciList<TY> closeValues;
	private ISciList<TY> highValues;
	private ISciList<TY> lowValues;

	private ISciList<TY> openValues;

	/**
	 * Constructs an OhlcDataSeries with the specified data distribution calculator
	 */
	public OhlcDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
		// The base constructor runs first and creates the X column, so the four Y columns below
		// are created after it and start empty, like the X column.
		super(xType, yType, dataDistributionCalculator);

		// The Y columns start with the same 128 that the base passes for the X column.
		openValues = SciListFactory.create(yType, 128);
		highValues = SciListFactory.create(yType, 128);
		lowValues = SciListFactory.create(yType, 128);
		closeValues = SciListFactory.create(yType, 128);
	}

	public OhlcDataSeries(Class<TX> xType, Class<TY> yType) {
		this(xType, yType, new DefaultDataDistributionCalculator<TX>());
	}

	@Override
	public void append(TX x, TY open, TY high, TY low, TY close) {
		lock.writeLock();
		try {
			// X is added before the Y values, so the calculator at the end sees a column that
			// already holds x.
			xColumn.add(x);
			openValues.add(open);
			highValues.add(high);
			lowValues.add(low);
			closeValues.add(close);

			// invalidate the current range
			onDataSeriesChanged(1);

			// Runs after the change notification and still inside the write lock, so the
			// sortedness and spacing flags are updated before any reader can take the read lock.
			dataDistributionCalculator.onAppendValue(xColumn, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
		lock.writeLock();
		try {
			// The count before the append tells the calculator where the new X values begin, e.g.
			// 10 existing points means the new ones start at index 10.
			final int oldCount = xColumn.size();

			// Callers must pass five inputs of equal length, or the columns stop sharing indexes.
			xColumn.addRange(x);
			openValues.addRange(open);
			highValues.addRange(high);
			lowValues.addRange(low);
			closeValues.addRange(close);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onAppendValues(xColumn, oldCount, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void append(TX[] x, TY[] open, TY[] high, TY[] low, TY[] close) {
		lock.writeLock();
		try {
			final int oldCount = xColumn.size();

			xColumn.addRange(x);
			openValues.addRange(open);
			highValues.addRange(high);
			lowValues.addRange(low);
			closeValues.addRange(close);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onAppendValues(xColumn, oldCount, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void append(IValues<TX> x, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close) {
		lock.writeLock();
		try {
			final int oldCount = xColumn.size();

			xColumn.addRange(x);
			openValues.addRange(open);
			highValues.addRange(high);
			lowValues.addRange(low);
			closeValues.addRange(close);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onAppendValues(xColumn, oldCount, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	protected void clearColumns() {
		super.clearColumns();

		openValues.clear();
		highValues.clear();
		lowValues.clear();
		closeValues.clear();
	}

	/**
	 * Contains the close values
	 */
	@Override
	public ISciList<TY> getCloseValues() {
		return closeValues;
	}

	@Override
	public DataSeriesType getDataSeriesType() {
		return DataSeriesType.Ohlc;
	}

	@Override
	public boolean getHasValues() {
		// Reports values only when the X column and all four Y columns are non-empty.
		return super.getHasValues() && openValues.size() > 0 && highValues.size() > 0 && lowValues.size() > 0 && closeValues.size() > 0;
	}

	/**
	 * Contains the high values
	 */
	@Override
	public ISciList<TY> getHighValues() {
		return highValues;
	}

	/**
	 * Contains the low values
	 */
	@Override
	public ISciList<TY> getLowValues() {
		return lowValues;
	}

	/**
	 * Contains the open values
	 */
	@Override
	public ISciList<TY> getOpenValues() {
		return openValues;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public IRange<TY> getWindowedYRange(final IndexRange xIndexRange, final boolean isXCategoryAxis) {
		// Negative start indexes are clamped to 0 before the lock is taken, because this step does
		// not read the columns.
		final int xMin = Math.max(xIndexRange.getMin(), 0);

		final IRange<TY> yRange = RangeFactory.newRange(yType);

		lock.readLock();

		try {
			// The index range's max is inclusive, so adding 1 turns it into an end index, and
			// getCount() caps it. For example, a range of [-2, 10] over 5 points gives xMin 0 and
			// xMax 5.
			final int xMax = Math.min(xIndexRange.getMax() + 1, getCount());
			TY min;
			TY max;

			if (isXCategoryAxis) {
				// On a category X axis the Positive variants of the min/max scan are used instead
				// of the plain ones.
				highValues.getMinMaxPositive(xMin, xMax, yRange);
				min = yRange.getMin();
				max = yRange.getMax();
				// yRange is reused: the high column's min and max are saved first, then the low
				// column's scan overwrites yRange, and the union below merges the two. For
				// example, highs of 5..9 and lows of 1..4 give [1, 4], then [1, 9].
				lowValues.getMinMaxPositive(xMin, xMax, yRange);
			} else {
				highValues.getMinMax(xMin, xMax, yRange);
				min = yRange.getMin();
				max = yRange.getMax();
				lowValues.getMinMax(xMin, xMax, yRange);
			}

			yRange.union(min, max);
		} finally {
			lock.readUnlock();
		}

		return yRange;
	}

	/**
	 * Returns the close values as the Y values
	 */
	@Override
	public ISciList<TY> getYValues() {
		return closeValues;
	}

	/**
	 * Init list of columns
	 */
	@Override
	protected void initColumns() {
		super.initColumns();

		// Called after super.initColumns() has rebuilt the X column, so the four Y columns are
		// replaced alongside it with fresh empty lists.
		openValues = SciListFactory.create(yType, 128);
		highValues = SciListFactory.create(yType, 128);
		lowValues = SciListFactory.create(yType, 128);
		closeValues = SciListFactory.create(yType, 128);
	}

	/**
	 * Init list of columns as fifo
	 */
	@Override
	protected void initColumnsAsFifo(final int capacity) {
		super.initColumnsAsFifo(capacity);

		// All five columns get the same capacity, so they evict their oldest entries in step and
		// keep their indexes aligned.
		openValues = FifoBufferFactory.create(yType, capacity);
		highValues = FifoBufferFactory.create(yType, capacity);
		lowValues = FifoBufferFactory.create(yType, capacity);
		closeValues = FifoBufferFactory.create(yType, capacity);
	}

	@Override
	public void insert(int index, TX x, TY open, TY high, TY low, TY close) {
		lock.writeLock();
		try {
			// Every column inserts at the same index, which shifts later candles together in all
			// five columns.
			xColumn.add(index, x);
			openValues.add(index, open);
			highValues.add(index, high);
			lowValues.add(index, low);
			closeValues.add(index, close);

			// invalidate the current range
			onDataSeriesChanged(1);

			dataDistributionCalculator.onInsertValue(xColumn, index, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void insertRange(int index, Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
		lock.writeLock();
		try {
			final int oldCount = xColumn.size();

			xColumn.addRange(index, x);
			// The inserted count is measured on the X column because an Iterable has no size. For
			// example, 10 points before and 13 after gives 3 inserted values for the calculator.
			final int newCount = xColumn.size();
			openValues.addRange(index, open);
			highValues.addRange(index, high);
			lowValues.addRange(index, low);
			closeValues.addRange(index, close);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onInsertValues(xColumn, index, newCount - oldCount, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void insertRange(int index, TX[] x, TY[] open, TY[] high, TY[] low, TY[] close) {
		lock.writeLock();
		try {
			final int oldCount = xColumn.size();

			xColumn.addRange(index, x);
			final int newCount = xColumn.size();
			openValues.addRange(index, open);
			highValues.addRange(index, high);
			lowValues.addRange(index, low);
			closeValues.addRange(index, close);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onInsertValues(xColumn, index, newCount - oldCount, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void insertRange(int index, IValues<TX> x, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close) {
		lock.writeLock();
		try {
			final int oldCount = xColumn.size();

			xColumn.addRange(index, x);
			final int newCount = xColumn.size();
			openValues.addRange(index, open);
			highValues.addRange(index, high);
			lowValues.addRange(index, low);
			closeValues.addRange(index, close);

			onDataSeriesChanged(1);

			dataDistributionCalculator.onInsertValues(xColumn, index, newCount - oldCount, x, getAcceptsUnsortedData());
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void removeAt(final int index) {
		lock.writeLock();
		try {
			// The same index is removed from all five columns, so the remaining candles stay
			// aligned.
			xColumn.remove(index);
			openValues.remove(index);
			highValues.remove(index);
			lowValues.remove(index);
			closeValues.remove(index);

			// invalidate the current range
			onDataSeriesChanged(1);

			// indicate that values have been removed. DataDistributionCalculator will reset neccessary flags
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void removeRange(int index, int count) {
		lock.writeLock();
		try {
			// Removes count entries starting at index from each column; the same arguments keep
			// the columns aligned.
			xColumn.removeRange(index, count);
			openValues.removeRange(index, count);
			highValues.removeRange(index, count);
			lowValues.removeRange(index, count);
			closeValues.removeRange(index, count);

			// invalidate the current range
			onDataSeriesChanged(1);

            // indicate that values have been removed. DataDistributionCalculator will reset neccessary flags
            dataDistributionCalculator.updateDataDistributionFlagsWhenRemovedValues();
        } finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void update(int index, TY open, TY high, TY low, TY close) {
		lock.writeLock();
		try {
			// Only the Y columns change and X stays untouched, so the distribution calculator,
			// which is fed X values only, is not called.
			openValues.set(index, open);
			highValues.set(index, high);
			lowValues.set(index, low);
			closeValues.set(index, close);

			onDataSeriesChanged(1);
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void update(int index, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
		lock.writeLock();
		try {
			// setRange overwrites existing entries starting at index; the X column and the count
			// stay the same.
			openValues.setRange(index, open);
			highValues.setRange(index, high);
			lowValues.setRange(index, low);
			closeValues.setRange(index, close);

			onDataSeriesChanged(1);
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void update(int index, TY[] open, TY[] high, TY[] low, TY[] close) {
		lock.writeLock();
		try {
			openValues.setRange(index, open);
			highValues.setRange(index, high);
			lowValues.setRange(index, low);
			closeValues.setRange(index, close);

			onDataSeriesChanged(1);
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	public void update(int index, IValues<TY> open, IValues<TY> high, IValues<TY> low, IValues<TY> close) {
		lock.writeLock();
		try {
			openValues.setRange(index, open);
			highValues.setRange(index, high);
			lowValues.setRange(index, low);
			closeValues.setRange(index, close);

			onDataSeriesChanged(1);
		} finally {
			lock.writeUnlock();
		}
	}

	@Override
	protected void updateYRange(final IRange<TY> range) {
		// The overall Y extent spans the lowest low and the highest high. For example, lows [2, 1,
		// 3] and highs [5, 8, 6] give [1, 8].
		final TY max = highValues.getMaximum();

		range.setMinMax(lowValues.getMinimum(), max);
	}
}

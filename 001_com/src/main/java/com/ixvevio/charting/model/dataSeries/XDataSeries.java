/*
 * Adds an X column and the index lookup over it to a data series, and leaves the Y columns to
 * subclasses through the initColumns, initColumnsAsFifo and clearColumns hooks. fifoCapacity
 * decides whether the X column is a growable list or a fifo buffer. setFifoCapacity and
 * clear(false) rebuild all columns, while clear(true) empties the current ones in place.
 * getIndicesXRange turns a visible X interval into an index range, and getWindowedYRange passes
 * that range to the subclass's index-based overload.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;
import com.ixvevio.data.numerics.SearchMode;

/**
 * A abstract base for any {@link IDataSeries} that requires the XValues concept
 *
 */
public abstract class XDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends DataSeries<TX, TY> implements
		IXDataSeriesValues<TX, TY> {
	/**
	 * Fed by subclasses on every append and insert; its flags drive the sorted-data paths in
	 * updateXRange and getIndicesXRange.
	 */
	protected final IDataDistributionCalculator<TX> dataDistributionCalculator;

	private Integer fifoCapacity = null;

	protected ISmartList<TX> xColumn;

	protected XDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
		super(xType, yType);

		this.dataDistributionCalculator = dataDistributionCalculator;

		// Created after the superclass constructor and before any subclass constructor body, so
		// subclasses can rely on xColumn being present.
		xColumn = SciListFactory.createSmart(xType, 128);
	}

	@Override
	public final void clear(boolean shouldClearValues) {
		lock.writeLock();
		try {
			if (shouldClearValues) {
				clearColumns();
			} else {
				// Rebuilding reuses the current fifo setting, so a fifo series stays fifo with the
				// same capacity after clear(false).
				final Integer fifoCap = fifoCapacity;
				if (fifoCap != null) {
					initColumnsAsFifo(fifoCap);
				} else {
					initColumns();
				}
			}

			onDataSeriesChanged(2);

			// The stored X values are gone, so the flags computed from them are reset too.
			dataDistributionCalculator.clear();
		} finally {
			lock.writeUnlock();
		}
	}

	protected void clearColumns() {
		xColumn.clear();
	}

	/**
	 * Returns the number of {@link #getXValues()} in this IXValues implementor
	 */
	@Override
	public int getCount() {
		return xColumn.size();
	}

	/**
	 * Gets the fifo capacity for this DataSeries or null for unlimited
	 */
	@Override
	public final Integer getFifoCapacity() {
		return fifoCapacity;
	}

	@Override
	public final void getIndicesXRange(final IndexRange indexRange, final ICoordinateCalculator xCoordCalc) {
		getIndicesXRange(indexRange, xCoordCalc.getMinAsDouble(), xCoordCalc.getMaxAsDouble(), xCoordCalc.isCategoryAxisCalculator());
	}

	/**
	 * @inheritdoc For an index-based DataSeries, {@link IndexRange#getMin()} will always be zero and {@link IndexRange#getMax()} will be
	 *             count-1
	 */
	@Override
	public final void getIndicesYRange(IndexRange indexRange, final ICoordinateCalculator yCoordCalc) {
		// The whole series counts as visible vertically; an empty series yields [0, -1].
		indexRange.setMinMax(0, getCount() - 1);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public final IRange<TY> getWindowedYRange(final ICoordinateCalculator xCoordCalc, final boolean isXCategoryAxis) {
		Guard.notNull(xCoordCalc, "xCoordCalc");

		final IndexRange indicesRange = new IndexRange();
		getIndicesXRange(indicesRange, xCoordCalc.getMinAsDouble(), xCoordCalc.getMaxAsDouble(), xCoordCalc.isCategoryAxisCalculator());

		// When no X index falls in the window, the result spans yMath's minimum to maximum value.
		return indicesRange.getIsDefined() ? getWindowedYRange(indicesRange, isXCategoryAxis) : RangeFactory.newRange(yType,
				yMath.getMinValue(), yMath.getMaxValue());
	}

	/**
	 * Contains the X values
	 */
	@Override
	public ISmartList<TX> getXValues() {
		return xColumn;
	}

	/**
	 * Init list of columns
	 */
	protected void initColumns() {
		xColumn = SciListFactory.createSmart(xType, 128);
	}

	/**
	 * Init list of columns as fifo
	 */
	protected void initColumnsAsFifo(final int capacity) {
		xColumn = FifoBufferFactory.createSmart(xType, capacity);
	}

	@Override
	public final boolean isDataEvenlySpaced() {
		return dataDistributionCalculator.isDataEvenlySpaced();
	}

	@Override
	public final boolean isDataSortedAscending() {
		return dataDistributionCalculator.isDataSortedAscending();
	}

	@Override
	public final boolean isFifo() {
		return fifoCapacity != null;
	}

	/**
	 * Sets the fifo capacity for this DataSeries or null for unlimited
	 */
	@Override
	public final void setFifoCapacity(Integer fifoCapacity) {
		// Setting the capacity rebuilds every column, so any stored values are dropped without a
		// change notification from this method.
		this.fifoCapacity = fifoCapacity;

		if (fifoCapacity != null) {
			initColumnsAsFifo(fifoCapacity);
		} else {
			initColumns();
		}
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected void updateXRange(final IRange<TX> range) {
		// With ascending X the first and last entries are the extremes, so no full scan is needed.
		if (isDataSortedAscending()) {
			if (!xColumn.isEmpty()) {
				final TX min = xColumn.get(0);
				final TX max = xColumn.get(xColumn.size() - 1);

				range.setMinMax(min, max);
			} else {
				// An empty column gets the type's maximum as min and its minimum as max, an
				// inverted range.
				range.setMinMax(xMath.getMaxValue(), xMath.getMinValue());
			}
		} else {
			xColumn.getMinMax(range);
		}
	}

	protected void getIndicesXRange(IndexRange indexRange, double xMin, double xMax, final boolean isCategoryAxis) {
		// [0, -1] is returned at once for an empty column, and the clamping below is skipped.
		if (xColumn.isEmpty()) {
			indexRange.setMinMax(0, -1);
			return;
		}

		if (isCategoryAxis) {
			// On a category axis the X bounds are already indexes. For example, 2.3..7.6 over 5
			// points becomes floor 2 and min(8, 4), giving [2, 4].
			indexRange.setMinMaxDouble(Math.max(Math.floor(xMin), 0), Math.min(Math.ceil(xMax), xColumn.size() - 1));
		} else {
			final SearchMode searchModeLow = SearchMode.RoundDown;
			final SearchMode searchModeHigh = SearchMode.RoundUp;

			// Starts undefined and stays so unless the sorted search finds an overlap.
			indexRange.setMinMax(-1, -1);

			int count = xColumn.size();
			if (!isDataSortedAscending()) {
				// Without sorted data no search is possible, so every index is taken.
				indexRange.setMinMaxDouble(0, count - 1);
			} else {
				if (NumberUtil.isIntegerType(xType)) {
					// For integer X types the window is widened to whole numbers, e.g. 2.3..7.6
					// becomes 2..8, before conversion to TX.
					xMin = Math.floor(xMin);
					xMax = Math.ceil(xMax);
				}

				TX rangeMin = xMath.fromDouble(xMin);
				TX rangeMax = xMath.fromDouble(xMax);

				lock.readLock();
				try {
					final ISmartList<TX> xValues = xColumn;
					// The count is read again under the read lock, because a writer may have
					// changed the column since the earlier read.
					count = xValues.size();
					if (count > 0) {
						TX min = xValues.get(0);
						TX max = xValues.get(count - 1);
						// The search runs only if the data's first and last X overlap the window;
						// otherwise the range stays at [-1, -1].
						if (max.compareTo(rangeMin) >= 0 && min.compareTo(rangeMax) <= 0) {
							// The low bound is searched rounding down and the high bound rounding
							// up.
							indexRange.setMinMaxDouble(xValues.findIndex(rangeMin, searchModeLow),
									xValues.findIndex(rangeMax, searchModeHigh));
						}
					}
				} finally {
					lock.readUnlock();
				}
			}
		}

		// Indices should never be out of bounds
		// e.g. if range is [0 .. 10] and xMin = 11, xMax = 12 then indices will come out 10, 10, but that's fine
		if (indexRange.getIsDefined()) {
			// Clamps a defined range to the valid indexes 0..size-1.
			indexRange.setMin(Math.max(indexRange.getMin(), 0));
			indexRange.setMax(Math.min(indexRange.getMax(), xColumn.size() - 1));
		}

		// An inverted range gets its min reset to 0. For example, a category window starting at 9
		// over 5 points gives [9, 4], which becomes [0, 4].
		if (indexRange.getMin().compareTo(indexRange.getMax()) > 0) {
			indexRange.setMin(0);
		}

		IxveVioDebugLogger.instance().writeLine("DataSeries", "IndexRange: Min=%d, Max=%d", indexRange.getMin(),
				indexRange.getMax());
	}
}

/*
 * Holds the per-pass state that one render pass of a series shares with hit testing: the
 * coordinate calculators, viewport size, visible point range, a lock and the sorting and spacing
 * flags. A pass begins with onBeginDataUpdate, which stores the calculators and viewport.
 * Subclasses then fill their data, and onEndDataUpdate records the flags, decides validity and,
 * when the pass is valid, calls updateCoords. clear and dispose both drop the calculators and mark
 * the data invalid.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.data.model.IndexRange;

public abstract class SeriesRenderPassData extends DisposableBase implements ISeriesRenderPassData {
    /**
     * True only after onEndDataUpdate finds points and both viewport dimensions greater than 1;
     * reset sets it back to false.
     */
    private boolean valid;
    private boolean coordinatesSortedAscending;
    private boolean dataEvenlySpaced;
    private boolean dataSortedAscending;

    /**
     * Lock exposed through getLock for code that reads or writes this pass data; it is created
     * once per instance.
     */
    protected final IReadWriteLock lock = new ReadWriteLock();

    protected Size viewportSize;

    protected ICoordinateCalculator xCoordCalc;
    protected ICoordinateCalculator yCoordCalc;

    /**
     * Index range of the visible points, filled by isValidForUpdate and set to -1, -1 by reset.
     */
    public final IndexRange xPointRange = new IndexRange();

    /**
     * Leaves the sorting and spacing flags and viewportSize untouched; only the calculators, point
     * range and validity are reset.
     */
    private void reset() {
        xCoordCalc = null;
        yCoordCalc = null;

        xPointRange.setMinMax(-1, -1);

        valid = false;
    }

    @Override
    public void clear() {
        reset();
    }

    @Override
    public void dispose() {
        reset();
    }

    @Override
    public final IReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final Size getViewportSize() {
        return viewportSize;
    }

    @Override
    public final ICoordinateCalculator getXCoordinateCalculator() {
        return xCoordCalc;
    }

    @Override
    public final ICoordinateCalculator getYCoordinateCalculator() {
        return yCoordCalc;
    }

    @Override
    public final boolean isCoordinatesSortedAscending() {
        return coordinatesSortedAscending;
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataEvenlySpaced;
    }

    @Override
    public final boolean isDataSortedAscending() {
        return dataSortedAscending;
    }

    @Override
    public final boolean isValid() {
        return valid;
    }

    @Override
    public boolean isValidForUpdate(final IDataSeries<?, ?> dataSeries, final ICoordinateCalculator xCoordCalc, final ICoordinateCalculator yCoordCalc) {
        dataSeries.getIndicesXRange(xPointRange, xCoordCalc);
        return xPointRange.getIsDefined();
    }

    /**
     * Reads xCoordCalc, so it needs a preceding onBeginDataUpdate; after reset the calculator is
     * null.
     */
    @Override
    public final boolean isVerticalChart() {
        return !xCoordCalc.isHorizontalAxisCalculator();
    }

    /**
     * Must run before onEndDataUpdate, which reads both calculators.
     */
    @Override
    public void onBeginDataUpdate(final ICoordinateCalculator xCoordCalc, final ICoordinateCalculator yCoordCalc, final Size viewportSize) {
        this.xCoordCalc = xCoordCalc;
        this.yCoordCalc = yCoordCalc;
        this.viewportSize = viewportSize;
    }

    @Override
    public void onEndDataUpdate(final boolean dataSortedAscending, final boolean dataEvenlySpaced) {
        this.dataSortedAscending = dataSortedAscending;
        this.dataEvenlySpaced = dataEvenlySpaced;

        // A flipped X axis maps ascending data to descending pixels, so pixel coordinates count as
        // ascending only when the data is ascending and the axis is not flipped.
        coordinatesSortedAscending = dataSortedAscending && !xCoordCalc.hasFlippedCoordinates();

        final int count = pointsCount();
        // A viewport dimension of 1 or less on either axis makes the pass invalid even when points
        // exist.
        valid = (count > 0) && (xCoordCalc.getViewportDimension() > 1) && (yCoordCalc.getViewportDimension() > 1);

        if (valid) {
            updateCoords(count);
        }
    }

    /**
     * Called only from onEndDataUpdate, with the point count, and only when the pass is valid.
     */
    protected abstract void updateCoords(int count);
}

package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IDisposable;

/**
 * The points of one series prepared for one render pass: their values and pixel coordinates.
 */
public interface ISeriesRenderPassData extends IDisposable {
    /**
     * Taken when this pass data is read or written.
     */
    IReadWriteLock getLock();

    void clear();

    boolean isValid();

    /**
     * True when the visible part of the data series holds points to draw.
     */
    boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordCalc, ICoordinateCalculator yCoordCalc);

    /**
     * Called before the values are written. It takes the calculators and the viewport size that
     * the coordinates are computed with.
     */
    void onBeginDataUpdate(ICoordinateCalculator xCoordCalc, ICoordinateCalculator yCoordCalc, Size viewportSize);

    /**
     * Called once the values are in; computes the coordinates.
     */
    void onEndDataUpdate(boolean dataSortedAscending, boolean dataEvenlySpaced);

    /**
     * The number of points kept for this pass. After resampling this can be fewer than the data
     * series holds.
     */
    int pointsCount();

    Size getViewportSize();

    ICoordinateCalculator getXCoordinateCalculator();

    ICoordinateCalculator getYCoordinateCalculator();

    boolean isVerticalChart();

    boolean isCoordinatesSortedAscending();

    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();
}

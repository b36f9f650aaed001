package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The values of one series at a hit point, for tooltips and legends. xyCoordinate is in screen
 * order (x across the screen).
 */
public abstract class SeriesInfo<T extends IRenderableSeries> {
    public final T renderableSeries;
    public final PointF xyCoordinate = new PointF();
    public Comparable<?> xValue;
    public Comparable<?> yValue;
    public boolean isWithinDataBounds;

    /**
     * -1 until the first update. Until then update() reads nothing.
     */
    private int dataSeriesIndex = -1;

    protected SeriesInfo(T renderableSeries) {
        this.renderableSeries = renderableSeries;
    }

    /**
     * Takes over the nearest point of the hit test; interpolate asks subclasses to move it onto the
     * drawn line under the hit point.
     */
    public void update(HitTestInfo hitTestInfo, boolean interpolate) {
        isWithinDataBounds = hitTestInfo.isWithinDataBounds;
        dataSeriesIndex = hitTestInfo.dataSeriesIndex;

        final PointF point = hitTestInfo.xyCoordinate;
        // Vertical charts swap X and Y to get screen order. An empty result keeps its NaN point as
        // it is.
        if (!hitTestInfo.isEmpty() && renderableSeries.getCurrentRenderPassData().isVerticalChart()) {
            xyCoordinate.set(point.y, point.x);
        } else {
            xyCoordinate.set(point);
        }
        update();
    }

    /**
     * Reads the values of the data point last hit again, so changes to the data series show.
     */
    public void update() {
        final IDataSeries dataSeries = renderableSeries.getDataSeries();
        // The index is checked against the current count because the data series may have shrunk
        // since the hit test.
        if (dataSeries != null && dataSeriesIndex >= 0 && dataSeriesIndex < dataSeries.getCount()) {
            updateValues(dataSeries, dataSeriesIndex);
        }
    }

    /**
     * Subclasses override this to add Y and call super to keep xValue.
     */
    protected void updateValues(IDataSeries dataSeries, int index) {
        xValue = (Comparable<?>) dataSeries.getXValues().get(index);
    }
}

/*
 * update places the Y1 line's pixel at the hit point's X, and updateValues reads both Y and Y1
 * from the XYY data series at the hit index.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.BaseBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;

/**
 * Adds the Y1 line of a band: its value and coordinate at the hit point.
 */
public class BandSeriesInfo extends SeriesInfo<BaseBandRenderableSeries> {
    public final PointF xy1Coordinate = new PointF();
    public Comparable<?> y1Value;

    public BandSeriesInfo(BaseBandRenderableSeries renderableSeries) {
        super(renderableSeries);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean interpolate) {
        super.update(hitTestInfo, interpolate);

        // On an empty hit xy1Coordinate keeps whatever it held before.
        if (!hitTestInfo.isEmpty()) {
            final BandRenderPassData renderPassData = (BandRenderPassData) renderableSeries.getCurrentRenderPassData();
            // pointSeriesIndex selects the render pass point, so it must lie within the
            // coordinates computed for this pass.
            final float y1 = renderPassData.y1Coords.getItemsArray()[hitTestInfo.pointSeriesIndex];
            final float x = hitTestInfo.xyCoordinate.x;
            // A vertical chart swaps the axes: with x = 40 and y1 = 120 the pair is (120, 40), and
            // otherwise it is (40, 120).
            if (renderPassData.isVerticalChart()) {
                xy1Coordinate.set(y1, x);
            } else {
                xy1Coordinate.set(x, y1);
            }
        }
    }

    @Override
    protected void updateValues(IDataSeries dataSeries, int index) {
        super.updateValues(dataSeries, index);
        final IXyyDataSeriesValues xyyDataSeries = (IXyyDataSeriesValues) dataSeries;
        // Runs after the base call, so this value from the XYY series' Y list replaces any yValue
        // set there.
        yValue = (Comparable<?>) xyyDataSeries.getYValues().get(index);
        y1Value = (Comparable<?>) xyyDataSeries.getY1Values().get(index);
    }
}

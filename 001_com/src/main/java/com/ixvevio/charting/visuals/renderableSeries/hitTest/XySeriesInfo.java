/*
 * Hit-test info for XY series: after the base fills in the values for a point, this also takes
 * that point's Y value.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;

public class XySeriesInfo<T extends XyRenderableSeriesBase> extends SeriesInfo<T> {
    public XySeriesInfo(T renderableSeries) {
        super(renderableSeries);
    }

    @Override
    protected void updateValues(IDataSeries dataSeries, int index) {
        super.updateValues(dataSeries, index);
        // Both casts assume an XY data series whose Y values are Comparable, and index must be
        // within the Y values.
        yValue = (Comparable<?>) ((IXyDataSeriesValues) dataSeries).getYValues().get(index);
    }
}

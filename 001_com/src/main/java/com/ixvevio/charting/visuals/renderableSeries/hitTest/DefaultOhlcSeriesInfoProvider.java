/*
 * Each call builds a new SeriesInfo for the attached series. Its updateValues lets the base class
 * set the X value first, then replaces the Y value.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * Infos of OHLC series, whose Y value is the bar's close.
 */
public class DefaultOhlcSeriesInfoProvider extends SeriesInfoProviderBase {
    @Override
    public SeriesInfo getSeriesInfo() {
        return new SeriesInfo<IRenderableSeries>(renderableSeries) {
            @Override
            protected void updateValues(IDataSeries dataSeries, int index) {
                super.updateValues(dataSeries, index);
                // The cast assumes the data series holds OHLC values. SeriesInfo.update calls this
                // only with an index below the data series' count.
                yValue = (Comparable<?>) ((IOhlcDataSeriesValues) dataSeries).getCloseValues().get(index);
            }
        };
    }
}

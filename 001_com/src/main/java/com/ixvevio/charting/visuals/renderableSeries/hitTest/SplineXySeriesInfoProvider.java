package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;

/**
 * Infos at the data points themselves: a straight-line interpolation would leave the spline.
 */
public class SplineXySeriesInfoProvider extends SeriesInfoProviderBase {
    @Override
    public SeriesInfo getSeriesInfo() {
        // The cast needs an XY series. The values are those of the data point itself.
        return new XySeriesInfo<>((XyRenderableSeriesBase) renderableSeries);
    }
}

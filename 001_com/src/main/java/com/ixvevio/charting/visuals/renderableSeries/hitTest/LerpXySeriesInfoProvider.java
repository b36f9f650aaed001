/*
 * Each call hands out a new LerpXySeriesInfo for the attached series, which must be an
 * XyRenderableSeriesBase or the cast throws.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;

public class LerpXySeriesInfoProvider extends SeriesInfoProviderBase {
    @Override
    public SeriesInfo getSeriesInfo() {
        return new LerpXySeriesInfo((XyRenderableSeriesBase) renderableSeries);
    }
}

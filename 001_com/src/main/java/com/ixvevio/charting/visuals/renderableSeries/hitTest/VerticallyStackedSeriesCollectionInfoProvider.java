/*
 * Builds stacked series info by casting the attached series to StackedSeriesCollectionBase, so any
 * other series type throws ClassCastException.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;

public class VerticallyStackedSeriesCollectionInfoProvider extends SeriesInfoProviderBase {
    @Override
    public SeriesInfo getSeriesInfo() {
        return new StackedSeriesInfo((StackedSeriesCollectionBase) renderableSeries);
    }
}

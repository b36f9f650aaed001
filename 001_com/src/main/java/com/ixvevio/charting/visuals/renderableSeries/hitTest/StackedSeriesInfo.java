package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;

/**
 * The info of a stacked group; a legend lists the infos of the group's series instead.
 */
public class StackedSeriesInfo extends SeriesInfo<StackedSeriesCollectionBase> {
    /**
     * The whole stacked collection is the series this info describes.
     */
    public StackedSeriesInfo(StackedSeriesCollectionBase renderableSeries) {
        super(renderableSeries);
    }
}

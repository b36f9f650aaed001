package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

/**
 * Columns that share an X are placed side by side, each in its own slot.
 */
public interface IStackedColumnRenderableSeries extends IStackedRenderableSeries {
    IDataSeries getFirstDataSeries();

    ISeriesRenderPassData getFirstRenderPassData();

    /**
     * Moves each column centre into its slot among the columns that share its X.
     */
    void shiftColumnCenters(int[] seriesCollocatedCount, int[] seriesCollocatedIndex, float xStep, float groupSpacing);

    /**
     * Sets the pixel width used to draw the columns of this series.
     */
    void updateColumnPixelWidth(float columnPixelWidth);
}

package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;

/**
 * A band between two lines of an XYY data series, Y and Y1.
 */
public abstract class BaseBandRenderableSeries extends BaseRenderableSeries {
    /**
     * Takes band render pass data, which carries the second line Y1 beside Y; it is passed to the
     * base unchanged.
     */
    protected BaseBandRenderableSeries(BandRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }
}

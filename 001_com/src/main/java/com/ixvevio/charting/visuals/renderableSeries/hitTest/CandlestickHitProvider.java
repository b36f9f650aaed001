/*
 * update2D applies the X check first and then narrows it with the high-low range of the bar at the
 * hit index; updateVertical checks X only.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

/**
 * Hit when the point lies inside the nearest bar: within its width and between its high and low.
 */
public class CandlestickHitProvider extends HitProviderBase<OhlcRenderPassData> {
    public CandlestickHitProvider() {
        super(OhlcRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        updateVertical(hitTestInfo);
        final int index = hitTestInfo.pointSeriesIndex;
        // The &= keeps a failed X check false whatever the price range says.
        hitTestInfo.isHit &= HitTestHelper.isBetween(hitTestInfo.hitTestPoint.y,
                currentRenderPassData.highCoords.getItemsArray()[index], currentRenderPassData.lowCoords.getItemsArray()[index]);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // Inclusive test: with a 10 px bar the tolerance is 5, so a bar at x = 100 is hit from 95
        // to 105.
        hitTestInfo.isHit = Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xyCoordinate.x) <= currentRenderPassData.dataPointWidthPx / 2;
    }
}

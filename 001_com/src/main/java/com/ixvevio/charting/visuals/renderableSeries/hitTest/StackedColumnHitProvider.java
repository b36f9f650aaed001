package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;

/**
 * Hit when the point lies inside the nearest column, from the top of the series below to its own
 * top.
 */
public class StackedColumnHitProvider extends HitProviderBase<StackedColumnRenderPassData> {
    public StackedColumnHitProvider() {
        super(StackedColumnRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        updateVertical(hitTestInfo);
        // The column's bottom is the top of the series below at the same index, so each stacked
        // column hits only its own band.
        final float bottom = currentRenderPassData.prevSeriesYCoords.getItemsArray()[hitTestInfo.pointSeriesIndex];
        hitTestInfo.isHit &= HitTestHelper.isBetween(hitTestInfo.hitTestPoint.y, hitTestInfo.xyCoordinate.y, bottom);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // Half the column width on each side of the column centre.
        hitTestInfo.isHit = Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xyCoordinate.x) <= currentRenderPassData.columnPixelWidth / 2;
    }
}

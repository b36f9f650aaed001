package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;

/**
 * Hit when the point lies inside the nearest column, from the zero line to its value.
 */
public class ColumnHitProvider extends HitProviderBase<ColumnRenderPassData> {
    public ColumnHitProvider() {
        super(ColumnRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        updateVertical(hitTestInfo);
        // A column spans from its value to the zero line. isBetween takes its bounds in either
        // order, so columns below zero hit too.
        hitTestInfo.isHit &= HitTestHelper.isBetween(hitTestInfo.hitTestPoint.y, hitTestInfo.xyCoordinate.y, currentRenderPassData.zeroLineCoord);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // Half the column width on each side of the column centre.
        hitTestInfo.isHit = Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xyCoordinate.x) <= currentRenderPassData.columnPixelWidth / 2;
    }
}

package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * The column nearest to the hit point, measured to the column's body from the top of the series
 * below to its own top.
 */
public class NearestStackedColumnPointProvider extends NearestXPointProviderBase<StackedColumnRenderPassData> {
    public NearestStackedColumnPointProvider() {
        super(StackedColumnRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        final StackedColumnRenderPassData renderPassData = currentRenderPassData;
        final float[] xs = renderPassData.xCoords.getItemsArray();
        final float[] ys = renderPassData.yCoords.getItemsArray();
        final float[] bottoms = renderPassData.prevSeriesYCoords.getItemsArray();
        // The distance is measured to the column's vertical centre line, from its top down to the
        // series below. A point inside a tall column is therefore near even when it is far from
        // the top. A radius of 0 skips this and picks by X.
        final int index = findNearestIndex(renderPassData.xCoords, x, hitTestRadius, i -> PointUtil.distanceFromLine(x, y, xs[i], ys[i], xs[i], bottoms[i]));
        HitTestHelper.setNearestPoint(hitTestInfo, x, y, hitTestRadius, renderPassData, index);
    }
}

/*
 * Fills HitTestInfo with the point at the least straight-line distance from the hit point. When
 * the coordinates are sorted, only points within the radius along X are scanned.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * The point nearest to the hit point in both directions.
 */
public class NearestXyPointProvider extends NearestXPointProviderBase<XyRenderPassData> {
    public NearestXyPointProvider() {
        super(XyRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        final XyRenderPassData renderPassData = currentRenderPassData;
        final float[] xs = renderPassData.xCoords.getItemsArray();
        final float[] ys = renderPassData.yCoords.getItemsArray();
        // With radius 0 the lambda is ignored and X alone decides. For a hit at (5,5), radius 0
        // picks (4,20) over (8,5), while radius 5 picks (8,5), at distance 3.
        final int index = findNearestIndex(renderPassData.xCoords, x, hitTestRadius, i -> PointUtil.distance(x, y, xs[i], ys[i]));
        HitTestHelper.setNearestPoint(hitTestInfo, x, y, hitTestRadius, renderPassData, index);
    }
}

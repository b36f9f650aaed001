/*
 * Fills HitTestInfo with the point nearest to the hit X, then leaves hit decisions to the base
 * class rules.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * The point nearest to the hit point by X alone, whatever the radius.
 */
public class NearestHorizontalPointProvider extends NearestXPointProviderBase<XyRenderPassData> {
    public NearestHorizontalPointProvider() {
        super(XyRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        // With no distance function, findNearestIndex always uses the nearest-by-X search, even
        // for a nonzero radius. The radius is still recorded in HitTestInfo.
        final int index = findNearestIndex(currentRenderPassData.xCoords, x, hitTestRadius, null);
        HitTestHelper.setNearestPoint(hitTestInfo, x, y, hitTestRadius, currentRenderPassData, index);
    }
}

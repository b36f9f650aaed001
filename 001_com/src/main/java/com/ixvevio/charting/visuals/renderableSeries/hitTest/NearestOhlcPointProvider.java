package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;

/**
 * The bar nearest to the hit point by X; its close is taken as the point's Y.
 */
public class NearestOhlcPointProvider extends NearestXPointProviderBase<OhlcRenderPassData> {
    public NearestOhlcPointProvider() {
        super(OhlcRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        final OhlcRenderPassData renderPassData = currentRenderPassData;
        final int index = findNearestIndex(renderPassData.xCoords, x, hitTestRadius, null);
        // closeCoords is passed as the Y values, so xyCoordinate.y is the close. High and low are
        // read by index in CandlestickHitProvider.
        HitTestHelper.setNearestPoint(hitTestInfo, x, y, hitTestRadius, renderPassData.xCoords, renderPassData.closeCoords, renderPassData.indices, index);
    }
}

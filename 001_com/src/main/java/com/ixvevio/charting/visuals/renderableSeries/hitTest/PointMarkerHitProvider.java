/*
 * Decides hits against the marker box centred on the nearest point, which a nearest-point provider
 * stored in HitTestInfo earlier. The hit-test radius plays no part.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * Hit when the series has a point marker and the point lies inside the nearest point's marker.
 */
public class PointMarkerHitProvider extends HitProviderBase<XyRenderPassData> {
    public PointMarkerHitProvider() {
        super(XyRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final IPointMarker pointMarker = renderableSeries.getPointMarker();
        // Half the marker size is allowed on each axis. A 10x6 marker at (50,20) accepts x from 45
        // to 55 and y from 17 to 23.
        hitTestInfo.isHit = pointMarker != null
                && Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xyCoordinate.x) <= pointMarker.getWidth() / 2f
                && Math.abs(hitTestInfo.hitTestPoint.y - hitTestInfo.xyCoordinate.y) <= pointMarker.getHeight() / 2f;
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        final IPointMarker pointMarker = renderableSeries.getPointMarker();
        // A vertical slice checks only the X distance against half the marker width. A series
        // without a point marker is never hit.
        hitTestInfo.isHit = pointMarker != null && Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xyCoordinate.x) <= pointMarker.getWidth() / 2f;
    }
}

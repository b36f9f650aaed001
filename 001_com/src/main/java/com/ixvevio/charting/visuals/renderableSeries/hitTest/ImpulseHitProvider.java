package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ImpulseRenderPassData;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Hit when the point lies within the radius of the nearest impulse, the line from the zero line
 * to the value.
 */
public class ImpulseHitProvider extends HitProviderBase<ImpulseRenderPassData> {
    public ImpulseHitProvider() {
        super(ImpulseRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        // The impulse is the vertical segment at the point's X, from its value to the zero line.
        // The distance to that segment, not to the point, decides the hit.
        final float pointX = hitTestInfo.xyCoordinate.x;
        hitTestInfo.isHit = PointUtil.distanceFromLine(hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y,
                pointX, hitTestInfo.xyCoordinate.y, pointX, currentRenderPassData.zeroLineCoord) <= hitTestInfo.hitTestRadius;
    }

    /**
     * A vertical slice hits an impulse it crosses, within half its stroke thickness.
     */
    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // Without a stroke style the half thickness is 0, so only an exact X match hits.
        final PenStyle strokeStyle = renderableSeries.getStrokeStyle();
        final float halfThickness = strokeStyle != null ? strokeStyle.thickness / 2 : 0;
        hitTestInfo.isHit = Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xyCoordinate.x) <= halfThickness;
    }
}

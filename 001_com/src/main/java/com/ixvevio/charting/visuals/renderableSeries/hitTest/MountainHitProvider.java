/*
 * Tests 2D hits for a mountain. findSegment locates the drawn segment under the hit X, the line's
 * Y is computed at that X, and the hit Y must lie between that Y and the zero line.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;

/**
 * Hit when the point lies in the filled area, between the line and the zero line.
 */
public class MountainHitProvider extends LineHitProviderBase<MountainRenderPassData> {
    public MountainHitProvider() {
        super(MountainRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        // With no segment, or with a segment that has a NaN end, isHit keeps its earlier value.
        if (findSegment(hitTestInfo)) {
            final float x = hitTestInfo.hitTestPoint.x;
            // A digital line holds the start Y across the step. Otherwise, for example,
            // (0,10)-(10,30) gives 20 at x = 5.
            final float lineY = currentRenderPassData.isDigitalLine ? segment.startPoint.y
                    : HitTestHelper.lerp(x, segment.startPoint.x, segment.startPoint.y, segment.endPoint.x, segment.endPoint.y);
            hitTestInfo.isHit = HitTestHelper.isBetween(hitTestInfo.hitTestPoint.y, lineY, currentRenderPassData.zeroLineCoord);
        }
    }
}

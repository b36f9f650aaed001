package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;

/**
 * For series drawn as a line: a vertical slice hits wherever it crosses a drawn segment.
 */
abstract class LineHitProviderBase<T extends LineRenderPassData> extends HitProviderBase<T> {
    /**
     * One instance per provider. findSegment overwrites it, so subclasses read it right after the
     * call.
     */
    protected final HitTestHelper.LerpSegment segment = new HitTestHelper.LerpSegment();

    protected LineHitProviderBase(Class<T> renderPassDataClass) {
        super(renderPassDataClass);
    }

    /**
     * Finds the drawn segment under the hit point into segment.
     */
    protected final boolean findSegment(HitTestInfo hitTestInfo) {
        final T renderPassData = currentRenderPassData;
        return segment.find(renderPassData.xCoords, renderPassData.yCoords, hitTestInfo.pointSeriesIndex,
                hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y, renderPassData.closeGaps);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // A vertical slice hits where a drawn segment spans the hit X. Without closeGaps, a gap
        // gives no hit.
        hitTestInfo.isHit = findSegment(hitTestInfo);
    }
}

/*
 * Tests hits for one band of a stacked mountain. The top line comes from yCoords and the line
 * below from prevSeriesYCoords, and each is located as the segment under the hit X beside the
 * nearest point, closing gaps when closeGaps is set. 2D hits need the hit Y between both lines;
 * vertical hits need only the top segment. The two LerpSegment fields are reused on every call.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedMountainRenderPassData;

/**
 * Hit when the point lies in the series' band of the stack, between the line of the series below
 * and its own line.
 */
public class StackedMountainHitProvider extends HitProviderBase<StackedMountainRenderPassData> {
    private final HitTestHelper.LerpSegment topSegment = new HitTestHelper.LerpSegment();
    private final HitTestHelper.LerpSegment bottomSegment = new HitTestHelper.LerpSegment();

    public StackedMountainHitProvider() {
        super(StackedMountainRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final StackedMountainRenderPassData renderPassData = currentRenderPassData;
        final float x = hitTestInfo.hitTestPoint.x;
        final float y = hitTestInfo.hitTestPoint.y;
        final int index = hitTestInfo.pointSeriesIndex;
        // The bottom line is searched only when the top one has a segment. If either search fails,
        // isHit keeps its earlier value.
        if (topSegment.find(renderPassData.xCoords, renderPassData.yCoords, index, x, y, renderPassData.closeGaps)
                && bottomSegment.find(renderPassData.xCoords, renderPassData.prevSeriesYCoords, index, x, y, renderPassData.closeGaps)) {
            // isBetween takes the bounds in either order. For example, a top Y of 20 and a bottom
            // Y of 50 accept hit Y from 20 to 50.
            hitTestInfo.isHit = HitTestHelper.isBetween(y, lineY(topSegment, x), lineY(bottomSegment, x));
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        final StackedMountainRenderPassData renderPassData = currentRenderPassData;
        // Unlike update2D, this always sets isHit. It is false when no segment spans the X or the
        // segment has a NaN end.
        hitTestInfo.isHit = topSegment.find(renderPassData.xCoords, renderPassData.yCoords, hitTestInfo.pointSeriesIndex,
                hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y, renderPassData.closeGaps);
    }

    /**
     * A digital line keeps the start Y across the whole step. Otherwise Y is interpolated, for
     * example (0,10)-(10,30) gives 20 at x = 5.
     */
    private float lineY(HitTestHelper.LerpSegment segment, float x) {
        return currentRenderPassData.isDigitalLine ? segment.startPoint.y
                : HitTestHelper.lerp(x, segment.startPoint.x, segment.startPoint.y, segment.endPoint.x, segment.endPoint.y);
    }
}

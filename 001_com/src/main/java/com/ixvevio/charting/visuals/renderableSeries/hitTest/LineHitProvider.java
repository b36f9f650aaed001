package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Hit when the point lies within the radius of the line drawn through the nearest point, steps
 * included for a digital line.
 */
public class LineHitProvider extends LineHitProviderBase<LineRenderPassData> {
    public LineHitProvider() {
        super(LineRenderPassData.class);
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final LineRenderPassData renderPassData = currentRenderPassData;
        final float[] xs = renderPassData.xCoords.getItemsArray();
        final float[] ys = renderPassData.yCoords.getItemsArray();
        final float x = hitTestInfo.hitTestPoint.x;
        final float y = hitTestInfo.hitTestPoint.y;
        final int index = hitTestInfo.pointSeriesIndex;

        // Start from the distance to the nearest point itself, so a single point with no segment
        // can still be hit. pointSeriesIndex must be 0 or more.
        float distance = PointUtil.distance(x, y, xs[index], ys[index]);
        // A segment with a NaN end gives a NaN distance, which never counts as nearer.
        for (int start = Math.max(index - 1, 0); start <= Math.min(index, renderPassData.xCoords.size() - 2); start++) {
            final int end = start + 1;
            // A digital line is drawn as steps: horizontal at the start's Y out to the end's X,
            // then vertical to the end's Y. The nearer of the two legs counts.
            final float segmentDistance = renderPassData.isDigitalLine
                    ? Math.min(PointUtil.distanceFromLine(x, y, xs[start], ys[start], xs[end], ys[start]), PointUtil.distanceFromLine(x, y, xs[end], ys[start], xs[end], ys[end]))
                    : PointUtil.distanceFromLine(x, y, xs[start], ys[start], xs[end], ys[end]);
            if (segmentDistance < distance) {
                distance = segmentDistance;
            }
        }
        // The radius is inclusive.
        hitTestInfo.isHit = distance <= hitTestInfo.hitTestRadius;
    }
}

/*
 * Finds the bubble under a hit point. With a zero radius it takes the point nearest in X, ignoring
 * Y. Otherwise it picks the point whose bubble strictly contains the hit point and whose centre is
 * closest, narrowing the search by X first when the pixel coordinates are sorted ascending. The
 * chosen index, or -1 when nothing matches, is passed to HitTestHelper.setNearestPoint.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.BubbleRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.drawing.utility.PointUtil;

public class NearestBubblePointProvider extends NearestXPointProviderBase<BubbleRenderPassData> {
    public NearestBubblePointProvider() {
        super(BubbleRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(final HitTestInfo info, final float x, final float y, final float radius) {
        final BubbleRenderPassData currentRenderPassData = this.currentRenderPassData;

        final FloatValues xCoords = currentRenderPassData.xCoords;
        final FloatValues yCoords = currentRenderPassData.yCoords;
        final FloatValues zCoords = currentRenderPassData.zCoords;

        final boolean isCoordinatesSortedAscending = currentRenderPassData.isCoordinatesSortedAscending();

        final int count = xCoords.size();

        // Stays -1 when there are no points or no bubble contains the hit point.
        int seriesPointIndex = -1;

        if (count != 0) {

            // A zero radius turns the search into a pure nearest-X lookup, whatever the Y
            // distance.
            if (radius == 0) {
                final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();

                seriesPointIndex = util.findIndex(xCoords.getItemsArray(), 0, count, isCoordinatesSortedAscending, x, SearchMode.Nearest);
            } else {
                int indexStart = 0;
                int indexEnd = count - 1;

                float dist;
                float distClosest = Float.MAX_VALUE;

                float pX, pY;
                float pR;

                float maxRadius;

                final float[] xCoordsArr = xCoords.getItemsArray();
                final float[] yCoordsArr = yCoords.getItemsArray();
                final float[] radiusArr = zCoords.getItemsArray();

                if (isCoordinatesSortedAscending) {
                    final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();

                    // The largest bubble radius widens the X window so that large bubbles centred
                    // farther away can still be found, e.g. x 100, radius 10 and maxRadius 20
                    // search 70 to 130.
                    maxRadius = util.maximum(radiusArr, 0, radiusArr.length);

                    indexStart = util.findIndex(xCoordsArr, 0, count, true, x - radius - maxRadius, SearchMode.RoundDown);
                    indexEnd = util.findIndex(xCoordsArr, 0, count, true, x + radius + maxRadius, SearchMode.RoundUp);
                }

                // Unsorted coordinates keep the full range from 0 to count - 1.
                for (int pointIndex = indexStart; pointIndex <= indexEnd; pointIndex++) {
                    pX = xCoordsArr[pointIndex];
                    pY = yCoordsArr[pointIndex];
                    pR = radiusArr[pointIndex];

                    dist = PointUtil.distance(x, y, pX, pY);

                    // The hit point must be strictly inside the bubble, and on equal distances the
                    // earlier point is kept.
                    if (dist < pR && dist < distClosest) {
                        distClosest = dist;
                        seriesPointIndex = pointIndex;
                    }
                }
            }
        }

        HitTestHelper.setNearestPoint(info, x, y, radius, this.currentRenderPassData, seriesPointIndex);
    }
}

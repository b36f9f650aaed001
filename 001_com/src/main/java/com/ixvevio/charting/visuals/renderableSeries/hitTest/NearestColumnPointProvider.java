/*
 * Finds the column closest to a hit point. With a zero radius it takes the point nearest in X.
 * Otherwise it treats each column as a vertical segment from its data point down to the zero line
 * and picks the one with the smallest distance to the hit point, narrowing the candidates to the X
 * window first when the pixel coordinates are sorted ascending. The chosen index, or -1 for an
 * empty series, is passed to HitTestHelper.setNearestPoint.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.drawing.utility.PointUtil;

public class NearestColumnPointProvider extends NearestXPointProviderBase<ColumnRenderPassData> {
    public NearestColumnPointProvider() {
        super(ColumnRenderPassData.class);
    }

    @Override
    public void setNearestPoint2D(final HitTestInfo info, final float x, final float y, final float radius) {
        final ColumnRenderPassData currentRenderPassData = this.currentRenderPassData;

        final FloatValues xCoords = currentRenderPassData.xCoords;
        final FloatValues yCoords = currentRenderPassData.yCoords;

        // Pixel position of the zero line, used as the base of every column.
        final float yCoordZeroLine = currentRenderPassData.zeroLineCoord;

        final boolean isCoordinatesSortedAscending = currentRenderPassData.isCoordinatesSortedAscending();

        final int count = xCoords.size();

        int seriesPointIndex = -1;

        if (count != 0) {

            if (radius == 0) {
                final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();

                // A zero radius turns the search into a pure nearest-X lookup, whatever the Y
                // distance.
                seriesPointIndex = util.findIndex(xCoords.getItemsArray(), 0, count, isCoordinatesSortedAscending, x, SearchMode.Nearest);
            } else {
                int indexStart = 0;
                int indexEnd = count - 1;

                float dist;
                float distClosest = Float.MAX_VALUE;

                float pX1, pY1;
                float pX2, pY2;

                final float[] xCoordsArr = xCoords.getItemsArray();
                final float[] yCoordsArr = yCoords.getItemsArray();

                if (isCoordinatesSortedAscending) {
                    final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();

                    // The window is the hit X plus or minus the radius, e.g. x 200 and radius 15
                    // search 185 to 215.
                    indexStart = util.findIndex(xCoordsArr, 0, count, true, x - radius, SearchMode.RoundDown);
                    indexEnd = util.findIndex(xCoordsArr, 0, count, true, x + radius, SearchMode.RoundUp);
                }

                for (int pointIndex = indexStart; pointIndex <= indexEnd; pointIndex++) {
                    pX1 = xCoordsArr[pointIndex];
                    pY1 = yCoordsArr[pointIndex];

                    // The column's segment runs straight down from its data point to the zero line
                    // at the same X.
                    pX2 = pX1;
                    pY2 = yCoordZeroLine;

                    dist = PointUtil.distanceFromLine(x, y, pX1, pY1, pX2, pY2);

                    // No radius threshold is applied here: the closest column in the window wins,
                    // and on equal distances the earlier one is kept.
                    if (dist < distClosest) {
                        distClosest = dist;
                        seriesPointIndex = pointIndex;
                    }
                }
            }
        }

        HitTestHelper.setNearestPoint(info, x, y, radius, this.currentRenderPassData, seriesPointIndex);
    }
}

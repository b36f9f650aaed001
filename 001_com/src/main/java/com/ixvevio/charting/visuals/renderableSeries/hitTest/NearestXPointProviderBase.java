package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.SciListUtil;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.drawing.utility.PointUtil;

import java.util.function.IntToDoubleFunction;

/**
 * Nearest-point search over X coordinates; a zero radius means nearest by X alone.
 */
public abstract class NearestXPointProviderBase<T extends ISeriesRenderPassData> extends HitProviderBase<T> implements INearestPointProvider {
    protected NearestXPointProviderBase(Class<T> renderPassDataClass) {
        super(renderPassDataClass);
    }

    /**
     * As a hit provider: hit when the nearest point itself lies within the radius.
     */
    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        // The radius is inclusive.
        hitTestInfo.isHit = PointUtil.distance(hitTestInfo.hitTestPoint.x, hitTestInfo.hitTestPoint.y,
                hitTestInfo.xyCoordinate.x, hitTestInfo.xyCoordinate.y) <= hitTestInfo.hitTestRadius;
    }

    /**
     * As a hit provider: a vertical slice hits anywhere within the X range of the points.
     */
    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        // isWithinDataBounds was set from the first and last X in setNearestPoint.
        hitTestInfo.isHit = hitTestInfo.isWithinDataBounds;
    }

    @Override
    public void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y) {
        // A radius of 0 selects the nearest-by-X branch of findNearestIndex.
        setNearestPoint2D(hitTestInfo, x, y, 0);
    }

    /**
     * The index of the point nearest by distanceAt among those within radius of x along X, or of
     * the point nearest by X when radius is 0 or distanceAt is null; -1 when there are no points.
     */
    protected final int findNearestIndex(FloatValues xCoords, float x, float radius, IntToDoubleFunction distanceAt) {
        final int count = xCoords.size();
        if (count == 0) {
            return -1;
        }

        final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();
        final float[] xs = xCoords.getItemsArray();
        final boolean isSorted = currentRenderPassData.isCoordinatesSortedAscending();
        if (radius == 0 || distanceAt == null) {
            return util.findIndex(xs, 0, count, isSorted, x, SearchMode.Nearest);
        }

        // Unsorted coordinates are scanned in full.
        int indexStart = 0;
        int indexEnd = count - 1;
        if (isSorted) {
            // Widen the window to the points just outside [x - radius, x + radius]. Example: xs 0,
            // 10, 20, 30 with x 14 and radius 3 gives indices 1 and 2.
            indexStart = util.findIndex(xs, 0, count, true, x - radius, SearchMode.RoundDown);
            indexEnd = util.findIndex(xs, 0, count, true, x + radius, SearchMode.RoundUp);
        }

        int nearestIndex = -1;
        // The strict < keeps the first of equal distances. NaN distances never win, so all-NaN
        // data gives -1 even when points exist.
        double nearestDistance = Double.MAX_VALUE;
        for (int index = indexStart; index <= indexEnd; index++) {
            final double distance = distanceAt.applyAsDouble(index);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestIndex = index;
            }
        }
        return nearestIndex;
    }
}

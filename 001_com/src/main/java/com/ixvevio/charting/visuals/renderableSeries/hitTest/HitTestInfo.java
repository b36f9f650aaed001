package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The result of a hit test: the point tested and the series point nearest to it, in the axes'
 * order (x along the X axis).
 */
public class HitTestInfo {
    /**
     * NaN after clear(). It is set by every nearest-point search, even one that finds nothing.
     */
    public final PointF hitTestPoint = new PointF();
    public float hitTestRadius;

    /**
     * The nearest point's index in the render pass data (-1 when there is none), its index in the
     * data series and its coordinates.
     */
    public int pointSeriesIndex;
    public int dataSeriesIndex;
    public final PointF xyCoordinate = new PointF();

    /**
     * Written by hit providers. The nearest-point search leaves it alone.
     */
    public boolean isHit;
    /**
     * True when the hit point's X lies between the first and the last point of the series.
     */
    public boolean isWithinDataBounds;
    public IRenderableSeries hitRenderableSeries;

    /**
     * Starts in the "nothing found" state, so that isEmpty() is true.
     */
    public HitTestInfo() {
        clear();
    }

    public void clear() {
        hitTestPoint.set(Float.NaN, Float.NaN);
        hitTestRadius = 0;
        pointSeriesIndex = -1;
        dataSeriesIndex = -1;
        xyCoordinate.set(Float.NaN, Float.NaN);
        isHit = false;
        isWithinDataBounds = false;
        hitRenderableSeries = null;
    }

    public boolean isEmpty() {
        // Empty means no nearest point was found. hitTestPoint may still hold the tested point.
        return pointSeriesIndex < 0;
    }
}

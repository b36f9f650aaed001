package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.IAttachable;

/**
 * Finds the point of the series' render pass data nearest to a coordinate and fills HitTestInfo
 * with it. Coordinates are in the axes' order: x along the X axis, y along the Y axis.
 */
public interface INearestPointProvider extends IAttachable {
    /**
     * hitTestRadius bounds the search. The implementations here treat 0 as "nearest by X alone".
     */
    void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius);

    /**
     * Nearest by X alone.
     */
    void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y);
}

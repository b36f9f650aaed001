package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;

/**
 * A series that can say which of its points lies under a screen coordinate.
 */
public interface IHitTestableSeries {
    /**
     * The result is written into the caller's hitTestInfo; hitTestRadius sets how far from x, y a
     * point still counts.
     */
    void hitTest(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius);

    void hitTest(HitTestInfo hitTestInfo, float x, float y);

    /**
     * Finds the point nearest by X only, as a vertical line through x would cut the series.
     */
    void verticalSliceHitTest(HitTestInfo hitTestInfo, float x, float y);
}

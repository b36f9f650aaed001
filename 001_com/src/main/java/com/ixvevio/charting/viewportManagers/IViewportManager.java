/*
 * Adds zoom to extents on both axes, on X only or on Y only, either at once or animated.
 */
package com.ixvevio.charting.viewportManagers;

public interface IViewportManager extends IViewportManagerBase {
    void zoomExtents();

    void zoomExtentsX();

    void zoomExtentsY();

    void animateZoomExtents(long durationMs);

    void animateZoomExtentsX(long durationMs);

    void animateZoomExtentsY(long durationMs);
}

package com.ixvevio.charting.visuals.annotations;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * An annotation's two base points in pixels on its surface, the axes' coordinate offsets and the
 * surface's bounds, as worked out in the last update.
 */
public class AnnotationCoordinates {
    /**
     * Final and reused; clear resets them in place rather than allocating new objects.
     */
    public final PointF pt1 = new PointF();
    public final PointF pt2 = new PointF();
    public final Point offset = new Point();
    public final Rect annotationsSurfaceBounds = new Rect();

    /**
     * Sets every point to zero and the bounds to empty, ready for the next update.
     */
    public void clear() {
        pt1.set(0, 0);
        pt2.set(0, 0);
        offset.set(0, 0);
        annotationsSurfaceBounds.setEmpty();
    }
}

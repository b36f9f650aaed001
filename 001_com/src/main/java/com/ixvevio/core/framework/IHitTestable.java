/*
 * An element backed by an Android view that can report its bounds in another element's
 * coordinates, test whether a point lies inside them and translate points between the two.
 */
package com.ixvevio.core.framework;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public interface IHitTestable {
    View getView();

    boolean getBoundsRelativeTo(Rect destRect, IHitTestable relativeTo);

    boolean getBoundsRelativeTo(RectF destRect, IHitTestable relativeTo);

    boolean isPointWithinBounds(float x, float y);

    boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo);

    boolean translatePoint(PointF point, IHitTestable relativeTo);
}

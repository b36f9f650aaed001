package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

/**
 * The handle drawn at each corner of a selected annotation, by which it is resized.
 */
public interface IResizingGrip {
    /**
     * Draws the grip at (x, y), the same point that isHit receives as (gripX, gripY).
     */
    void onDraw(Canvas canvas, float x, float y);

    /**
     * Whether the touch at (x, y) hits the grip drawn at (gripX, gripY).
     */
    boolean isHit(float x, float y, float gripX, float gripY);
}

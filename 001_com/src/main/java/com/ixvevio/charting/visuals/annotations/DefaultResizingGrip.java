/*
 * Draws a resizing grip as an anti-aliased filled circle of one color and fixed radius centred on
 * the grip, and hit-tests touches against that same circle.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled circle; a touch within the circle hits it.
 */
public class DefaultResizingGrip implements IResizingGrip {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public DefaultResizingGrip(int color, float radius) {
        this.radius = radius;
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean isHit(float x, float y, float gripX, float gripY) {
        final float dx = x - gripX, dy = y - gripY;
        // Comparing squared distances avoids a square root; radius 10 with dx 6 and dy 8 gives 100
        // <= 100, a hit on the rim.
        return dx * dx + dy * dy <= radius * radius;
    }
}

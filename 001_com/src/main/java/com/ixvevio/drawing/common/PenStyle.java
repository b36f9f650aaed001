package com.ixvevio.drawing.common;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Immutable stroke settings shared by every pen; subclasses add what the stroke is painted with.
 */
public abstract class PenStyle extends Style {
    public final boolean antiAliasing;
    public final float thickness;
    /**
     * On and off lengths in pixels (a1, b1, a2, b2, ...); null or fewer than two entries draw a
     * solid line.
     */
    public final float[] strokeDashArray;

    protected PenStyle(boolean antiAliasing, float thickness, float[] strokeDashArray) {
        this.antiAliasing = antiAliasing;
        this.thickness = thickness;
        this.strokeDashArray = strokeDashArray;
    }

    public abstract int getColor();

    public void initPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(antiAliasing);
        paint.setColor(getColor());
        if (strokeDashArray != null && strokeDashArray.length >= 2) {
            // Phase 0 starts every line at the beginning of its first dash. A short or missing
            // array leaves the paint's path effect as it was.
            paint.setPathEffect(new DashPathEffect(strokeDashArray, 0));
        }
    }

    @Override
    public boolean isVisible() {
        // A thickness of 0 or less counts as invisible.
        return thickness > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PenStyle that = (PenStyle) o;
        // Dash arrays are compared by their contents, so styles built from equal arrays are equal
        // and share one cached pen.
        return antiAliasing == that.antiAliasing &&
                Float.compare(that.thickness, thickness) == 0 &&
                Arrays.equals(strokeDashArray, that.strokeDashArray);
    }

    @Override
    public int hashCode() {
        int result = antiAliasing ? 1 : 0;
        result = 31 * result + Float.floatToIntBits(thickness);
        result = 31 * result + Arrays.hashCode(strokeDashArray);
        return result;
    }
}

package com.ixvevio.drawing.common;

import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Pen that strokes with one ARGB colour.
 */
public class SolidPenStyle extends PenStyle {
    /**
     * One pixel of opaque black, anti-aliased and undashed.
     */
    public static final SolidPenStyle DEFAULT_PEN_STYLE = new SolidPenStyle(0xFF000000, true, 1f, null);

    public final int color;

    public SolidPenStyle(int color, boolean antiAliasing, float thickness, float[] strokeDashArray) {
        super(antiAliasing, thickness, strokeDashArray);
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean isVisible() {
        // A fully transparent colour draws nothing, whatever the thickness.
        return super.isVisible() && ColorUtil.alpha(color) > 0;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already checked that the classes match, so the cast is reached only for
        // a SolidPenStyle.
        return super.equals(o) && color == ((SolidPenStyle) o).color;
    }

    @Override
    public int hashCode() {
        // The colour is mixed into the base hash, so pens that differ only in colour usually fall
        // into different buckets.
        return super.hashCode() * 31 + color;
    }
}

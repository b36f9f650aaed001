/*
 * Value type for a one-colour fill: equality and hash go by the colour alone, so an asset cache
 * keyed on styles reuses one brush for equal colours.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;

import com.ixvevio.drawing.utility.ColorUtil;

/**
 * Fills with one ARGB colour; the area does not matter.
 */
public class SolidBrushStyle extends BrushStyle {
    public final int color;

    public SolidBrushStyle(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void initPaint(Paint paint, int left, int top, int width, int height) {
        // Only the colour is set, and with it the colour's own alpha; the area arguments play no
        // part.
        paint.setColor(color);
    }

    @Override
    public boolean isVisible() {
        // Any colour with alpha zero is invisible whatever its RGB part, for example 0x00FF0000.
        return ColorUtil.alpha(color) > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes keeps an instance of a subclass from ever equalling a plain
        // SolidBrushStyle.
        if (o == null || getClass() != o.getClass()) return false;
        return color == ((SolidBrushStyle) o).color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}

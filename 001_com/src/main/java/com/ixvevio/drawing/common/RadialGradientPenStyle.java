/*
 * Stroke style that keeps the inherited pen settings (antialiasing, thickness, dash array) and
 * adds a radial gradient brush, which supplies its color and visibility.
 */
package com.ixvevio.drawing.common;

public class RadialGradientPenStyle extends PenStyle {
    public final RadialGradientBrushStyle gradientStyle;

    public RadialGradientPenStyle(RadialGradientBrushStyle gradientStyle, boolean isAntiAliased, float thickness, float[] dashArray) {
        super(isAntiAliased, thickness, dashArray);
        this.gradientStyle = gradientStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited pen fields are compared first and then the gradient; hashCode folds them in
        // the same order.
        if (!super.equals(o)) return false;
        RadialGradientPenStyle that = (RadialGradientPenStyle) o;
        return gradientStyle.equals(that.gradientStyle);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + gradientStyle.hashCode();
    }

    @Override
    public boolean isVisible() {
        // A stroke is visible only when both the pen settings and the gradient allow it.
        return super.isVisible() && gradientStyle.isVisible();
    }

    @Override
    public int getColor() {
        return gradientStyle.getColor();
    }
}

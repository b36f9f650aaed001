/*
 * Stroke style that keeps the inherited pen settings (antialiasing, thickness, dash array) and
 * adds a texture brush, which supplies its color and visibility.
 */
package com.ixvevio.drawing.common;

public class TexturePenStyle extends PenStyle {
    public final TextureBrushStyle textureBrushStyle;

    public TexturePenStyle(TextureBrushStyle textureBrushStyle, boolean isAntiAliased, float thickness, float[] dashArray) {
        super(isAntiAliased, thickness, dashArray);
        this.textureBrushStyle = textureBrushStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited pen fields are compared first and then the texture; hashCode folds them in the
        // same order.
        if (!super.equals(o)) return false;
        TexturePenStyle that = (TexturePenStyle) o;
        return textureBrushStyle.equals(that.textureBrushStyle);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + textureBrushStyle.hashCode();
    }

    @Override
    public boolean isVisible() {
        // A stroke is visible only when both the pen settings and the texture allow it.
        return super.isVisible() && textureBrushStyle.isVisible();
    }

    @Override
    public int getColor() {
        return textureBrushStyle.getColor();
    }
}

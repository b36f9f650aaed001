/*
 * Describes an elliptical radial gradient whose center and radii are fractions of a target box,
 * and builds a matching RadialGradient shader for a Paint on each initPaint call. RadialGradient
 * is circular, so the horizontal radius sets the circle and the local matrix stretches it
 * vertically.
 */
package com.ixvevio.drawing.common;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Arrays;

public class RadialGradientBrushStyle extends BrushStyle {
    public final float centerX;
    public final float centerY;
    /**
     * Radii are fractions of box width and height respectively, so radiusX 0.5 on a box 200 wide
     * gives 100 pixels.
     */
    public final float radiusX;
    public final float radiusY;
    public final int[] colors;
    public final float[] stops;

    /**
     * Reused across initPaint calls; setScale resets it each time, so scales do not compound.
     */
    private final Matrix matrix = new Matrix();

    public RadialGradientBrushStyle(float x, float y, float radiusX, float radiusY, int colorStart, int colorEnd) {
        this(x, y, radiusX, radiusY, new int[]{colorStart, colorEnd}, new float[]{0, 1});
    }

    public RadialGradientBrushStyle(float centerX, float centerY, float radiusX, float radiusY, int[] colors, float[] stops) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.colors = colors;
        this.stops = stops;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadialGradientBrushStyle that = (RadialGradientBrushStyle) o;
        return Float.compare(that.centerX, centerX) == 0 &&
                Float.compare(that.centerY, centerY) == 0 &&
                Float.compare(that.radiusX, radiusX) == 0 &&
                Float.compare(that.radiusY, radiusY) == 0 &&
                Arrays.equals(colors, that.colors) &&
                Arrays.equals(stops, that.stops);

    }

    @Override
    public int hashCode() {
        // -0.0 and +0.0 hash alike while equals separates them, which only yields a collision.
        int result = (centerX != +0.0f ? Float.floatToIntBits(centerX) : 0);
        result = 31 * result + (centerY != +0.0f ? Float.floatToIntBits(centerY) : 0);
        result = 31 * result + (radiusX != +0.0f ? Float.floatToIntBits(radiusX) : 0);
        result = 31 * result + (radiusY != +0.0f ? Float.floatToIntBits(radiusY) : 0);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(stops);
        return result;
    }

    @Override
    public void initPaint(Paint paint, int left, int top, int width, int height) {
        float resultRadiusX = this.radiusX * width;
        float resultRadiusY = this.radiusY * height;
        // Here the center is placed in absolute coordinates instead of through a translate,
        // because the scale below pivots on it. For example, a box at 0,0 sized 200 by 100, with
        // center 0.5,0.5 and radii 0.5,0.25, gives center 100,50, radius 100 and a vertical factor
        // of 25/100 = 0.25.
        Shader shader = new RadialGradient(
                left + this.centerX * width,
                top + this.centerY * height,
                resultRadiusX,
                colors,
                stops,
                Shader.TileMode.CLAMP
        );
        // stretch the circular gradient vertically into an ellipse around the gradient's center
        matrix.setScale(1, resultRadiusY / resultRadiusX, left + this.centerX * width, top + this.centerY * height);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getColor() {
        // The innermost color represents the gradient where a single color is needed.
        return colors[0];
    }
}

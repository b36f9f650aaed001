/*
 * Describes a two-point linear gradient whose endpoints are fractions of a target box. Each time a
 * Paint is prepared, it turns that description into a Shader fitted to the box, and the pen
 * variant reuses it for strokes.
 */
package com.ixvevio.drawing.common;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Arrays;

public class LinearGradientBrushStyle extends BrushStyle {
    /**
     * Endpoints are fractions of the box, so x0 = 0 and x1 = 1 run the gradient across its full
     * width.
     */
    public final float x0;
    public final float y0;
    public final float x1;
    public final float y1;
    public final int[] colors;
    /**
     * Holds the position of each color and is passed to LinearGradient as is; the two-color
     * constructor uses 0 and 1.
     */
    public final float[] stops;

    /**
     * Reused by every initPaint call on this instance instead of being allocated per draw.
     */
    private final Matrix matrix = new Matrix();

    public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int colorStart, int colorEnd) {
        this(x0, y0, x1, y1, new int[]{colorStart, colorEnd}, new float[]{0, 1});
    }

    public LinearGradientBrushStyle(float x0, float y0, float x1, float y1, int[] colors, float[] stops) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.colors = colors;
        this.stops = stops;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinearGradientBrushStyle that = (LinearGradientBrushStyle) o;
        return Float.compare(that.x0, x0) == 0 &&
                Float.compare(that.x1, x1) == 0 &&
                Float.compare(that.y0, y0) == 0 &&
                Float.compare(that.y1, y1) == 0 &&
                Arrays.equals(colors, that.colors) &&
                Arrays.equals(stops, that.stops);
    }

    @Override
    public int hashCode() {
        // -0.0 and +0.0 both hash to 0 while equals treats them as different, which only costs a
        // collision.
        int result = (x0 != +0.0f ? Float.floatToIntBits(x0) : 0);
        result = 31 * result + (x1 != +0.0f ? Float.floatToIntBits(x1) : 0);
        result = 31 * result + (y0 != +0.0f ? Float.floatToIntBits(y0) : 0);
        result = 31 * result + (y1 != +0.0f ? Float.floatToIntBits(y1) : 0);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(stops);
        return result;
    }

    @Override
    public void initPaint(Paint paint, int left, int top, int width, int height) {
        // The gradient is built in box-local coordinates, so with width 200, x0 0 and x1 1 it runs
        // from 0 to 200.
        Shader shader = new LinearGradient(
                width * x0,
                height * y0,
                width * x1,
                height * y1,
                colors,
                stops,
                Shader.TileMode.CLAMP
        );
        // setTranslate replaces earlier contents, so repeated calls do not stack offsets; with
        // left 50 the example gradient lands at 50 to 250.
        matrix.setTranslate(left, top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getColor() {
        // The first color stands in for the whole gradient where a single color is needed.
        return colors[0];
    }
}

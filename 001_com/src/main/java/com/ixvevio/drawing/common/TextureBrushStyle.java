/*
 * Paints with a bitmap stretched to exactly fill the target box, and rebuilds the BitmapShader on
 * each initPaint call; the pen variant wraps it for strokes.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class TextureBrushStyle extends BrushStyle {
    public final Bitmap texture;
    private final Matrix matrix = new Matrix();

    public TextureBrushStyle(Bitmap texture) {
        this.texture = texture;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextureBrushStyle that = (TextureBrushStyle) o;
        return texture.equals(that.texture);
    }

    @Override
    public int hashCode() {
        return texture.hashCode();
    }

    @Override
    public void initPaint(Paint paint, int left, int top, int width, int height) {
        BitmapShader shader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scale is chosen per axis, so the bitmap covers the box without keeping its aspect ratio;
        // a 100 by 50 bitmap in a 200 by 200 box scales by 2 and 4.
        float scaleX = width / (float) texture.getWidth();
        float scaleY = height / (float) texture.getHeight();
        matrix.setScale(scaleX, scaleY);
        // Translating after scaling keeps left and top in unscaled canvas pixels, and setScale
        // first clears any earlier call.
        matrix.postTranslate(left, top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getColor() {
        // The top-left pixel represents the texture where a single color is needed.
        return texture.getPixel(0, 0);
    }
}

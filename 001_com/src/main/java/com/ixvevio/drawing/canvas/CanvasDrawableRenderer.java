package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixvevio.drawing.common.IDrawable;

/**
 * Draws a drawable into a bitmap with the canvas render context and assets, for surfaces that do
 * not draw on a View's canvas (the OpenGL ones).
 */
public final class CanvasDrawableRenderer {
    private CanvasDrawableRenderer() {
    }

    public static void draw(Bitmap bitmap, IDrawable drawable) {
        final CanvasRenderContext renderContext = new CanvasRenderContext();
        final CanvasAssetManager assetManager = new CanvasAssetManager();
        try {
            renderContext.beginDraw(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
            drawable.onDraw(renderContext, assetManager);
        } finally {
            renderContext.endDraw();
            assetManager.dispose();
        }
    }
}

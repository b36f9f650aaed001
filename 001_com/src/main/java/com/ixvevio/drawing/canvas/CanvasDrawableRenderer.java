package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixvevio.drawing.common.IDrawable;

/**
 * Draws a drawable into bitmaps with a canvas render context and asset manager of its own, for
 * surfaces that do not draw on a View's canvas (the OpenGL ones); the assets are kept from one
 * bitmap to the next until dispose.
 */
public final class CanvasDrawableRenderer {
    private final CanvasRenderContext renderContext = new CanvasRenderContext();
    private final CanvasAssetManager assetManager = new CanvasAssetManager();

    public void draw(Bitmap bitmap, IDrawable drawable) {
        // endDraw runs even if the drawable throws, so the canvas is restored and the context lets
        // go of it.
        try {
            renderContext.beginDraw(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
            drawable.onDraw(renderContext, assetManager);
        } finally {
            renderContext.endDraw();
        }
    }

    /**
     * Releases the cached pens, brushes and fonts; the render context holds no assets.
     */
    public void dispose() {
        assetManager.dispose();
    }
}

package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixvevio.drawing.common.IRenderSurfaceRenderer;

/**
 * Runs one frame of a renderer on a bitmap of the given size, as RenderSurface.onDraw would if the
 * licence allowed it.
 */
public final class CanvasFrame {
    private CanvasFrame() {
    }

    public static void draw(IRenderSurfaceRenderer renderer, int width, int height) {
        final CanvasRenderContext renderContext = new CanvasRenderContext();
        renderContext.beginDraw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)), width, height);
        try {
            renderer.onDraw(renderContext, new CanvasAssetManager());
        } finally {
            renderContext.endDraw();
        }
    }
}

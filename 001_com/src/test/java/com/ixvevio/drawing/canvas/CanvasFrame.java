package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;

import com.ixvevio.drawing.common.IRenderSurfaceRenderer;

/**
 * Runs one frame of a renderer on a bitmap of the given size, as RenderSurface.onDraw would if the
 * licence allowed it.
 */
public final class CanvasFrame {
    private CanvasFrame() {
    }

    /**
     * Each call draws on a new ARGB_8888 bitmap, so frames share no pixels.
     */
    public static void draw(IRenderSurfaceRenderer renderer, int width, int height) {
        new CanvasDrawableRenderer().draw(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), renderer);
    }
}

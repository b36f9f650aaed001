package com.ixvevio.drawing.opengl;

import android.graphics.Bitmap;

import com.ixvevio.drawing.canvas.CanvasDrawableRenderer;
import com.ixvevio.drawing.common.IDrawable;

/**
 * Exports what a GL surface draws into a bitmap, drawing it on the bitmap's canvas.
 */
final class BitmapExporter {
    private BitmapExporter() {
    }

    static void export(Bitmap bitmap, IDrawable drawable) {
        // A fresh renderer per export, so its assets are created and disposed here and never
        // shared with the GL renderer.
        final CanvasDrawableRenderer renderer = new CanvasDrawableRenderer();
        try {
            renderer.draw(bitmap, drawable);
        } finally {
            renderer.dispose();
        }
    }
}

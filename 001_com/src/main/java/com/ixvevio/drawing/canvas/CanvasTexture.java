package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.drawing.common.ICanvasTexture2D;

/**
 * A bitmap owned by the asset manager; disposing it frees the pixels.
 */
final class CanvasTexture implements ICanvasTexture2D {
    final Bitmap bitmap;

    CanvasTexture(int width, int height) {
        // ARGB_8888 keeps an alpha channel, at four bytes per pixel.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Copies the tileRect part of the source, so the caller keeps its own bitmap.
     */
    CanvasTexture(Bitmap source, RectF tileRect) {
        // The tile is cut to whole pixels; copy returns a new, immutable bitmap even when the tile
        // covers the whole source.
        bitmap = Bitmap.createBitmap(source, (int) tileRect.left, (int) tileRect.top,
                (int) tileRect.width(), (int) tileRect.height()).copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public void dispose() {
        bitmap.recycle();
    }
}

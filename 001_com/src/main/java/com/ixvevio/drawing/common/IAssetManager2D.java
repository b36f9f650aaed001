/*
 * Factory through which a drawable gets each pen, brush, font and texture it draws with; a render
 * context expects assets from its own surface's manager, as CanvasRenderContext casts them to its
 * canvas types.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.core.framework.IDisposable;

/**
 * Creates the pens, brushes and textures of one render surface; disposing it releases them.
 */
public interface IAssetManager2D extends IDisposable {
    IPen2D createPen(PenStyle style);

    IPen2D createPen(PenStyle style, float opacity);

    IBrush2D createBrush(BrushStyle style);

    IBrush2D createBrush(BrushStyle style, TextureMappingMode textureMappingMode, float opacity);

    IFont createFont(FontStyle fontStyle);

    ICanvasTexture2D createCanvasTexture(int width, int height);

    IPixelTexture2D createTexture(Bitmap bitmap, RectF tileRect);

    IPixelTexture2D createTexture(int width, int height);
}

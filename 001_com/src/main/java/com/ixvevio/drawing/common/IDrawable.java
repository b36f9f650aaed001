/*
 * Anything that draws a frame from a context and assets.
 */
package com.ixvevio.drawing.common;

public interface IDrawable {
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}

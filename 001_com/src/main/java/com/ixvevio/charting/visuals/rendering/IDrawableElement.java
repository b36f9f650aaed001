/*
 * Draws itself into a render context, using the asset manager for drawing resources.
 */
package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public interface IDrawableElement {
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);
}

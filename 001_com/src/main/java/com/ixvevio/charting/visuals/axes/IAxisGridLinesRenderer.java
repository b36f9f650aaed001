package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws an axis's grid lines and bands across the series area.
 */
public interface IAxisGridLinesRenderer extends IRenderSurfaceChangedListener {
    /**
     * Takes the pens and brush from the asset manager for a series area of the given size.
     */
    void onLayout(IAssetManager2D assetManager, int width, int height);

    /**
     * Queues the drawing on the layers, so every axis's bands end up below every axis's lines.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers renderOperationLayers);
}

package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.IDrawableElement;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Draws an axis's tick marks and tick labels.
 */
public interface IAxisRenderer extends IRenderSurfaceChangedListener, IDrawableElement {
    /**
     * After this the thickness from the last measure may no longer hold; measure again before
     * onLayout.
     */
    void onAxisLayoutChanged();

    /**
     * The thickness across the axis that the ticks and labels need, in pixels.
     */
    int measure();

    /**
     * Places the renderer in the rectangle, in chart surface coordinates, and takes its pens and
     * font from the asset manager.
     */
    void onLayout(IAssetManager2D assetManager, int left, int top, int right, int bottom);
}

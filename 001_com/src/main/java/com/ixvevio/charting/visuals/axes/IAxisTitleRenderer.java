package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.IDrawableElement;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Draws an axis's title.
 */
public interface IAxisTitleRenderer extends IRenderSurfaceChangedListener, IDrawableElement {
    /**
     * After this the last measure may no longer hold, since a title can appear or go.
     */
    void onAxisLayoutChanged();

    /**
     * The thickness across the axis that the title needs, in pixels; 0 without a title.
     */
    int measure();

    /**
     * Places the title in the rectangle, in chart surface coordinates, and takes its font from
     * the asset manager.
     */
    void onLayout(IAssetManager2D assetManager, int left, int top, int right, int bottom);
}

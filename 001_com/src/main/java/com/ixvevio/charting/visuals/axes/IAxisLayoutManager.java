package com.ixvevio.charting.visuals.axes;

import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Measures an axis and splits its area between the tick labels and the title.
 */
public interface IAxisLayoutManager {
    void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState);

    void onAxisLayoutChanged();

    /**
     * Both renderers take their pens and fonts from the asset manager in their own onLayout.
     */
    void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer);
}

package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;

/**
 * The brush a palette-coloured area is filled with where the palette gives no colour of its own.
 */
public class FillBrushCallback {
    /**
     * Public and final, so drawing code reads the brush directly for every area.
     */
    public final IBrush2D brush;

    public FillBrushCallback(IAssetManager2D assetManager, IBrush2D brush) {
        this.brush = brush;
    }
}

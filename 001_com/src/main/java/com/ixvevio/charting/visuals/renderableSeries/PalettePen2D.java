package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;

/**
 * The pen a palette-coloured line is drawn with where the palette gives no colour of its own.
 */
public class PalettePen2D {
    /**
     * Final, so a PalettePen2D always hands out the same pen. A different pen needs a new
     * instance.
     */
    public final IPen2D pen;

    public PalettePen2D(IAssetManager2D assetManager, IPen2D pen) {
        this.pen = pen;
    }
}

package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;

/**
 * The pens of palette-coloured bars: rising, falling, and unchanged (close equal to open).
 */
public class OhlcPenCallback {
    /**
     * The pens are final, so they stay fixed for the life of the callback. Other pens need a new
     * callback.
     */
    public final IPen2D upPen;
    public final IPen2D downPen;
    /**
     * For bars whose close equals their open.
     */
    public final IPen2D unchangedPen;

    public OhlcPenCallback(IAssetManager2D assetManager, IPen2D upPen, IPen2D downPen, IPen2D unchangedPen) {
        this.upPen = upPen;
        this.downPen = downPen;
        this.unchangedPen = unchangedPen;
    }
}

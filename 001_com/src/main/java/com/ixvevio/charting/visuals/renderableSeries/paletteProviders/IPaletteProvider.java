package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.IAttachable;

/**
 * Colours a series point by point; attached to the series it colours.
 */
public interface IPaletteProvider extends IAttachable {
    /**
     * Called once per render pass, before drawing, while the series' render pass data is valid.
     */
    void update();
}

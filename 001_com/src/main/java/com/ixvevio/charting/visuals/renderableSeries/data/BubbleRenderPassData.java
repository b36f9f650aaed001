package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.FloatValues;

/**
 * Bubbles at the X and Y coordinates, each with its radius in pixels in zCoords.
 */
public class BubbleRenderPassData extends XyRenderPassData {
    /**
     * One radius per point, aligned by index with xCoords and yCoords.
     */
    public final FloatValues zCoords = new FloatValues();
}

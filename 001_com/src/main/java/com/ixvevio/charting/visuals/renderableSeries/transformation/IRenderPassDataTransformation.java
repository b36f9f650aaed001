package com.ixvevio.charting.visuals.renderableSeries.transformation;

import com.ixvevio.core.IAttachable;

/**
 * Changes a series' render pass data before each draw, e.g. to animate it.
 */
public interface IRenderPassDataTransformation extends IAttachable {
    /**
     * Called after the render pass data was rebuilt from the data series.
     */
    void onRenderPassDataChanged();

    /**
     * Changes the current render pass data in place, and may run many times per rebuild.
     */
    void transform();
}

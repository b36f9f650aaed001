/*
 * Callback that receives the series that changed as its sender.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public interface RenderableSeriesChangeListener {
    void onRenderableSeriesChanged(IRenderableSeriesCore sender);
}

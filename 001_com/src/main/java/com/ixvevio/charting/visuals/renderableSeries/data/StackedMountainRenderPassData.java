/*
 * Stacked pass data plus the line options, as in LineRenderPassData.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class StackedMountainRenderPassData extends StackedSeriesRenderPassData {
    public boolean isDigitalLine;
    public boolean closeGaps;
}

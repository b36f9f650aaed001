/*
 * Stacked pass data plus the width of each column, in pixels.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class StackedColumnRenderPassData extends StackedSeriesRenderPassData {
    public float columnPixelWidth;
}

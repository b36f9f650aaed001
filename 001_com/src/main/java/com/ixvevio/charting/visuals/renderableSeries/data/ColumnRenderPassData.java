package com.ixvevio.charting.visuals.renderableSeries.data;

public class ColumnRenderPassData extends XyRenderPassData {
    /**
     * The width of each column in pixels, passed on to iterateColumns.
     */
    public float columnPixelWidth;
    /**
     * The Y pixel every column starts from.
     */
    public float zeroLineCoord;
}

package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * The series' line options are copied here on each update, so one pass draws with one set.
 */
public class LineRenderPassData extends XyRenderPassData {
    public boolean isDigitalLine;
    /**
     * True joins the line over NaN Y values instead of leaving a gap.
     */
    public boolean closeGaps;
}

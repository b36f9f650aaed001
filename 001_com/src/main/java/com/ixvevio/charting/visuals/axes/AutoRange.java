package com.ixvevio.charting.visuals.axes;

/**
 * When the viewport manager fits an axis's visible range to the data: Once on the first render
 * pass that finds a range, Always on every pass, Never (the visible range is only set by hand).
 */
public enum AutoRange {
    /**
     * Once is the default that AxisCore starts with.
     */
    Once, Always, Never
}

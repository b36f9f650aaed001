package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;

/**
 * Places center axes inside the series area, along the edge of their alignment.
 */
public class InnerAxisLayoutStrategy extends AxisLayoutStrategy {
    /**
     * Passes isOuter false, so axes stack from the series area edge inward.
     */
    public InnerAxisLayoutStrategy(AxisAlignment alignment) {
        super(alignment, false);
    }

    @Override
    public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState outState) {
        // inner axes are drawn over the series area and take no space outside it
    }
}

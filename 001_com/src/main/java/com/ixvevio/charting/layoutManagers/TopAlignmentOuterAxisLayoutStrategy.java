/*
 * Stacks outer top axes upward from the series area's top edge, reserving their summed measured
 * heights as the top outer area.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;

public class TopAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {
    public TopAlignmentOuterAxisLayoutStrategy() {
        super(AxisAlignment.Top, true);
    }

    @Override
    public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState outState) {
        outState.topOuterAreaSize = getAxesSize();
    }
}

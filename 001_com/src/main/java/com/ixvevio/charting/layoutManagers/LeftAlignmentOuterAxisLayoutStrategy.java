/*
 * Stacks outer left axes leftward from the series area's left edge, reserving their summed
 * measured widths as the left outer area.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;

public class LeftAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {
    public LeftAlignmentOuterAxisLayoutStrategy() {
        super(AxisAlignment.Left, true);
    }

    @Override
    public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState outState) {
        outState.leftOuterAreaSize = getAxesSize();
    }
}

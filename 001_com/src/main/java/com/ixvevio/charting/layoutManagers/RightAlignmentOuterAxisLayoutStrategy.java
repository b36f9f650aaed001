/*
 * Stacks outer right axes rightward from the series area's right edge, reserving their summed
 * measured widths as the right outer area.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;

public class RightAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {
    public RightAlignmentOuterAxisLayoutStrategy() {
        super(AxisAlignment.Right, true);
    }

    @Override
    public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState outState) {
        outState.rightOuterAreaSize = getAxesSize();
    }
}

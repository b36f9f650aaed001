/*
 * Stacks outer bottom axes downward from the series area's bottom edge and reserves their summed
 * measured heights as the bottom outer area.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;

public class BottomAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {
    public BottomAlignmentOuterAxisLayoutStrategy() {
        super(AxisAlignment.Bottom, true);
    }

    @Override
    public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState outState) {
        outState.bottomOuterAreaSize = getAxesSize();
    }
}

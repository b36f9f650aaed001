package com.ixvevio.charting.visuals.axes;

/**
 * An axis's measured thickness across its length, in pixels: the part its ticks and labels need
 * and the part its title needs. The chart's layout manager sizes the axis area from their sum.
 */
public class AxisLayoutState {
    public int axisSize;
    public int titleSize;

    public void clear() {
        axisSize = 0;
        titleSize = 0;
    }
}

package com.ixvevio.charting.visuals.axes;

/**
 * An axis's measured thickness across its length, in pixels, and the part of it its title needs.
 */
public class AxisLayoutState {
    public int axisSize;
    public int titleSize;

    /**
     * Zero for both means the axis takes no space, as when nothing is measured for it.
     */
    public void clear() {
        axisSize = 0;
        titleSize = 0;
    }
}

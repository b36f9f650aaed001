package com.ixvevio.charting.visuals.axes;

/**
 * The side of the axis's tick labels the title goes on; Auto puts it on the side away from the
 * series area.
 */
public enum AxisTitlePlacement {
    /**
     * Left and Top both put the title before the labels, Right and Bottom after, on either kind of
     * axis.
     */
    Auto, Left, Right, Top, Bottom
}

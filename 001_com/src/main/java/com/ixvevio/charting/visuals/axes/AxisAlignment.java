package com.ixvevio.charting.visuals.axes;

/**
 * The side of the series area an axis is placed on; Auto leaves it to the layout manager.
 */
public enum AxisAlignment {
    /**
     * Annotations are told of changes to an axis's alignment through onAxisAlignmentChanged.
     */
    Auto, Left, Right, Top, Bottom
}

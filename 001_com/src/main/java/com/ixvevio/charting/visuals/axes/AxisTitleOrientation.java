package com.ixvevio.charting.visuals.axes;

/**
 * How an axis title is turned; Auto draws it along the axis (vertical for a vertical axis).
 */
public enum AxisTitleOrientation {
    /**
     * Vertical turns the title -90 degrees and VerticalFlipped 90 degrees; Horizontal leaves it
     * level.
     */
    Auto, Horizontal, VerticalFlipped, Vertical
}

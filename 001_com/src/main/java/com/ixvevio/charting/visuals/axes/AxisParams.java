package com.ixvevio.charting.visuals.axes;

/**
 * What a coordinate calculator needs to know of its axis; AxisBase rewrites it under the axis
 * params lock before each calculator is made.
 */
public class AxisParams {
    public boolean flipCoordinates;
    public boolean isXAxis;
    /**
     * Kept apart from isXAxis, as an axis's X role and its orientation are set separately.
     */
    public boolean isHorizontalAxis;
    /**
     * Axis length in pixels.
     */
    public int viewportDimension;
    /**
     * Pixels from the series area's edge to the axis start.
     */
    public int offset;
}

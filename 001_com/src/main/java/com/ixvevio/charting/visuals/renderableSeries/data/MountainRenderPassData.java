package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Adds the fill baseline to the line options it takes from LineRenderPassData.
 */
public class MountainRenderPassData extends LineRenderPassData {
    /**
     * The Y pixel the area is filled down (or up) to.
     */
    public float zeroLineCoord;
}

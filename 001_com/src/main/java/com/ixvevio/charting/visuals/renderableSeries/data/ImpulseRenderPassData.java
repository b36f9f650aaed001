/*
 * Adds a zero-line pixel coordinate to the XY points of an impulse series.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class ImpulseRenderPassData extends XyRenderPassData {
    public float zeroLineCoord;
}

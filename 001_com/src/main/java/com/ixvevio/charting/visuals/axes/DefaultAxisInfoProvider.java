package com.ixvevio.charting.visuals.axes;

/**
 * The info provider every axis starts with; the axis values themselves come from AxisInfo.
 */
public class DefaultAxisInfoProvider implements IAxisInfoProvider {
}

package com.ixvevio.charting.visuals.axes;

/**
 * Provides what tooltips and cursors show about an axis value.
 */
public interface IAxisInfoProvider {
}

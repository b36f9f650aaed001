package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.model.FloatValues;

/**
 * Turns an axis's tick values into pixel coordinates for its current coordinate calculator.
 */
public interface ITickCoordinatesProvider {
    void init(IAxisCore axis);

    /**
     * Must run after the tick provider's update, whose tick values it converts.
     */
    void update();

    FloatValues getMajorTickCoordinates();

    FloatValues getMinorTickCoordinates();
}

package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.model.DoubleValues;

/**
 * Works out the data values of an axis's major and minor ticks.
 */
public interface ITickProvider {
    void init(IAxisCore axis);

    void update();

    /**
     * NumericTickProvider refills this same list on every update; copy it to keep it.
     */
    DoubleValues getMajorTicks();

    DoubleValues getMinorTicks();
}

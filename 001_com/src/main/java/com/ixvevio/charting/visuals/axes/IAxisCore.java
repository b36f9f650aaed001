package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;

/**
 * An axis as its tick, tick-coordinate and label providers see it.
 */
public interface IAxisCore {
    IRange getVisibleRange();

    ICoordinateCalculator getCurrentCoordinateCalculator();

    /**
     * True when the tick provider picks the deltas itself, at most getMaxAutoTicks major ticks.
     */
    boolean getAutoTicks();

    int getMaxAutoTicks();

    int getMinorsPerMajor();

    Comparable getMajorDelta();

    Comparable getMinorDelta();

    /**
     * A java.text.DecimalFormat pattern for the tick labels.
     */
    String getTextFormatting();

    ITickProvider getTickProvider();
}

package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

public final class CoordinateCalculatorFactory {
    private CoordinateCalculatorFactory() {
    }

    /**
     * Screen pixels grow rightwards and downwards, so an unflipped horizontal axis maps straight
     * and an unflipped vertical axis (values rising upwards) maps flipped; flipCoordinates swaps
     * both.
     */
    public static ICoordinateCalculator create(AxisParams axisParams, double visibleMin, double visibleMax) {
        // Flipped when both flags agree; e.g. a plain Y axis has false == false and so maps
        // flipped, while a plain X axis has true != false and maps straight.
        final boolean flipped = axisParams.isHorizontalAxis == axisParams.flipCoordinates;
        return flipped
                ? new FlippedLinearCoordinateCalculator(visibleMin, visibleMax, axisParams.viewportDimension, axisParams.offset, axisParams.isHorizontalAxis)
                : new LinearCoordinateCalculator(visibleMin, visibleMax, axisParams.viewportDimension, axisParams.offset, axisParams.isHorizontalAxis);
    }
}

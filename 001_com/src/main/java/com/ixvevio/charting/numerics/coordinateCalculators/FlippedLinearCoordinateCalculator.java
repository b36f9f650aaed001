package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * Linear mapping running the other way: max at coordinate 0, min at the viewport dimension, as a
 * Y axis needs for values to rise up the screen. E.g. range 0..10 on 200 px puts 2.5 at 150.
 */
public class FlippedLinearCoordinateCalculator extends LinearCoordinateCalculator {
    public FlippedLinearCoordinateCalculator(double min, double max, int viewportDimension, int offset, boolean isHorizontalAxis) {
        super(min, max, viewportDimension, offset, isHorizontalAxis);
    }

    @Override
    public float getCoordinate(double dataValue) {
        return viewportDimension - super.getCoordinate(dataValue);
    }

    @Override
    public double getDataValue(float pixelCoordinate) {
        // Undoes getCoordinate: on 200 px over 0..10, 150 px becomes 50 px before the linear step,
        // giving 2.5 back.
        return super.getDataValue(viewportDimension - pixelCoordinate);
    }

    @Override
    public boolean hasFlippedCoordinates() {
        return true;
    }
}

/*
 * Holds one axis's visible range, pixel length and offset, and converts both ways by the same
 * proportion, so getDataValue undoes getCoordinate; the offset is stored but never added to a
 * coordinate.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * Maps the visible range linearly onto the viewport: min at coordinate 0, max at the viewport
 * dimension. E.g. range 0..10 on 200 px puts 2.5 at 50.
 */
public class LinearCoordinateCalculator implements ICoordinateCalculator {
    /**
     * Protected so subclasses can read the range; FlippedLinearCoordinateCalculator mirrors
     * results against viewportDimension.
     */
    protected final double min;
    protected final double max;
    protected final int viewportDimension;
    private final int offset;
    private final boolean isHorizontalAxis;

    public LinearCoordinateCalculator(double min, double max, int viewportDimension, int offset, boolean isHorizontalAxis) {
        this.min = min;
        this.max = max;
        this.viewportDimension = viewportDimension;
        this.offset = offset;
        this.isHorizontalAxis = isHorizontalAxis;
    }

    @Override
    public float getCoordinate(double dataValue) {
        // Values outside min..max land outside the viewport, e.g. range 0..10 on 200 px puts 12 at
        // 240 and -1 at -20.
        return (float) ((dataValue - min) / (max - min) * viewportDimension);
    }

    @Override
    public double getDataValue(float pixelCoordinate) {
        // Inverse of getCoordinate, e.g. range 0..10 on 200 px turns pixel 150 back into 7.5.
        return min + pixelCoordinate * (max - min) / viewportDimension;
    }

    @Override
    public final double getMinAsDouble() {
        return min;
    }

    @Override
    public final double getMaxAsDouble() {
        return max;
    }

    @Override
    public final int getViewportDimension() {
        return viewportDimension;
    }

    @Override
    public final int getCoordinatesOffset() {
        return offset;
    }

    @Override
    public boolean hasFlippedCoordinates() {
        return false;
    }

    @Override
    public final boolean isCategoryAxisCalculator() {
        return false;
    }

    @Override
    public final boolean isHorizontalAxisCalculator() {
        return isHorizontalAxis;
    }
}

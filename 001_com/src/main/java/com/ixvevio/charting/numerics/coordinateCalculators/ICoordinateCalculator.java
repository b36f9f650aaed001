package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * Converts between data values and pixel coordinates along one axis for a fixed visible range.
 * Coordinates run from 0 to the viewport dimension, from the axis start; the axis offset is kept
 * apart.
 */
public interface ICoordinateCalculator {
    float getCoordinate(double dataValue);

    double getDataValue(float pixelCoordinate);

    double getMinAsDouble();

    double getMaxAsDouble();

    int getViewportDimension();

    int getCoordinatesOffset();

    /**
     * True when coordinates fall as values rise.
     */
    boolean hasFlippedCoordinates();

    /**
     * Both linear calculators here answer false.
     */
    boolean isCategoryAxisCalculator();

    boolean isHorizontalAxisCalculator();
}

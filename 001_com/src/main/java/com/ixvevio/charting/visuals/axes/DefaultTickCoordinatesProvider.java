/*
 * Converts the tick provider's major and minor tick values into pixel coordinates with the axis's
 * current coordinate calculator. init must be called before update, and update must follow any
 * change of ticks or calculator. The two FloatValues are the same objects every time, so anyone
 * holding them sees the new values after the next update.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * Places the axis's major and minor tick values with its current coordinate calculator.
 */
public class DefaultTickCoordinatesProvider implements ITickCoordinatesProvider {
    private final FloatValues majorTickCoordinates = new FloatValues();
    private final FloatValues minorTickCoordinates = new FloatValues();
    private IAxisCore axis;

    @Override
    public void init(IAxisCore axis) {
        this.axis = axis;
    }

    @Override
    public void update() {
        final ICoordinateCalculator calculator = axis.getCurrentCoordinateCalculator();
        final ITickProvider tickProvider = axis.getTickProvider();
        toCoordinates(tickProvider.getMajorTicks(), majorTickCoordinates, calculator);
        toCoordinates(tickProvider.getMinorTicks(), minorTickCoordinates, calculator);
    }

    @Override
    public FloatValues getMajorTickCoordinates() {
        return majorTickCoordinates;
    }

    @Override
    public FloatValues getMinorTickCoordinates() {
        return minorTickCoordinates;
    }

    private static void toCoordinates(DoubleValues ticks, FloatValues coordinates, ICoordinateCalculator calculator) {
        final int count = ticks.size();
        // Resized to the tick count before writing, so each list holds one coordinate per tick
        // value, in order, and index i of both lists belongs together.
        coordinates.setSize(count);
        final double[] values = ticks.getItemsArray();
        final float[] items = coordinates.getItemsArray();
        for (int i = 0; i < count; i++) {
            items[i] = calculator.getCoordinate(values[i]);
        }
    }
}

/*
 * Builds coordinate calculators from axis parameters over a 200 px viewport with a 30 px offset,
 * and checks how they map data values to pixels and back. Each test calls the create helper with
 * an orientation, a flip flag and a visible range, then checks the coordinates, the inverse values
 * and the reported flags. The expected numbers show that a horizontal axis runs min to max from 0
 * to 200 px, a vertical one puts max at 0 and min at 200 px, and the flip flag reverses either.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevio.charting.visuals.axes.AxisParams;

import org.junit.Test;

/** Calculators as AxisBase makes them: from its AxisParams and the visible range. */
public class CoordinateCalculatorFactoryTest {

    /**
     * Sets isXAxis along with isHorizontalAxis, so each call describes either a plain X axis or a
     * plain Y axis; viewportDimension 200 is the pixel length that min..max spans.
     */
    private static ICoordinateCalculator create(boolean horizontal, boolean flip, double min, double max) {
        AxisParams params = new AxisParams();
        params.isHorizontalAxis = horizontal;
        params.isXAxis = horizontal;
        params.flipCoordinates = flip;
        params.viewportDimension = 200;
        params.offset = 30;
        return CoordinateCalculatorFactory.create(params, min, max);
    }

    @Test
    public void xAxisMapsMinToTheStartAndMaxToTheEnd() {
        ICoordinateCalculator x = create(true, false, -10, 10);

        assertEquals(0f, x.getCoordinate(-10), 1e-4);
        // Over -10..10 in 200 px each unit is 10 px: 5 is 15 units above -10, so it lands at 150
        // px.
        assertEquals(150f, x.getCoordinate(5), 1e-4);
        assertEquals(200f, x.getCoordinate(10), 1e-4);
        assertEquals(5.0, x.getDataValue(150f), 1e-9);
        // Values outside the visible range land outside the viewport.
        assertEquals(-50f, x.getCoordinate(-15), 1e-4);
        // The offset is reported, not added to the coordinates.
        assertEquals(30, x.getCoordinatesOffset());
        assertFalse(x.hasFlippedCoordinates());
        assertTrue(x.isHorizontalAxisCalculator());
    }

    @Test
    public void yAxisPutsLargerValuesHigherUp() {
        ICoordinateCalculator y = create(false, false, 0, 10);

        // Over 0..10 in 200 px each unit is 20 px, counted up from the bottom: 2.5 is 50 px up, so
        // 200 - 50 = 150.
        assertEquals(200f, y.getCoordinate(0), 1e-4);
        assertEquals(150f, y.getCoordinate(2.5), 1e-4);
        assertEquals(0f, y.getCoordinate(10), 1e-4);
        assertEquals(2.5, y.getDataValue(150f), 1e-9);
        assertEquals(10.0, y.getDataValue(y.getCoordinate(10)), 1e-9);
        // The unflipped vertical calculator reports flipped coordinates, which matches the
        // top-down mapping checked above.
        assertTrue(y.hasFlippedCoordinates());
        assertFalse(y.isHorizontalAxisCalculator());
        assertEquals(0.0, y.getMinAsDouble(), 0);
        assertEquals(10.0, y.getMaxAsDouble(), 0);
    }

    @Test
    public void flipCoordinatesReversesBothOrientations() {
        ICoordinateCalculator flippedX = create(true, true, 0, 10);
        ICoordinateCalculator flippedY = create(false, true, 0, 10);

        // With flip, 2.5 lands at 150 px on the X axis, counted back from the end, and at 50 px on
        // the Y axis, counted from the top: each is the reverse of its unflipped case.
        assertEquals(150f, flippedX.getCoordinate(2.5), 1e-4);
        assertTrue(flippedX.hasFlippedCoordinates());
        assertEquals(50f, flippedY.getCoordinate(2.5), 1e-4);
        assertFalse(flippedY.hasFlippedCoordinates());
    }
}

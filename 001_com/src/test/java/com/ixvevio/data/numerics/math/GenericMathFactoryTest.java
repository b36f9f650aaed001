/*
 * Checks the IMath objects GenericMathFactory returns for floating, integer and Date types: that
 * NaN loses in min and max, what getMinValue reports, which doubles fromDouble refuses with null,
 * and that Date arithmetic works on milliseconds.
 */
package com.ixvevio.data.numerics.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/** The min/max and conversion rules the data series compute their ranges with. */
public class GenericMathFactoryTest {

    @Test
    public void floatingPointMinAndMaxLetNaNLose() {
        IMath<Double> doubles = GenericMathFactory.create(Double.class);
        assertEquals(2d, doubles.max(Double.NaN, 2d), 0);
        assertEquals(2d, doubles.min(2d, Double.NaN), 0);
        // The most negative finite double; Double.MIN_VALUE would be the smallest positive one
        // instead.
        assertEquals(-Double.MAX_VALUE, doubles.getMinValue(), 0);

        IMath<Float> floats = GenericMathFactory.create(Float.class);
        assertEquals(2f, floats.max(2f, Float.NaN), 0);
        assertEquals(-Float.MAX_VALUE, floats.getMinValue(), 0);
    }

    @Test
    public void fromDoubleRefusesValuesTheTypeCannotHold() {
        // 3e9 is above Integer.MAX_VALUE, 2147483647, so no Integer can hold it.
        assertNull(GenericMathFactory.create(Integer.class).fromDouble(3e9));
        // Fractions are cut toward zero: -7.9 gives -7, not -8.
        assertEquals(-7, (int) GenericMathFactory.create(Integer.class).fromDouble(-7.9));
        assertNull(GenericMathFactory.create(Short.class).fromDouble(40000));
        // Byte holds -128 to 127, so 128 fails while -128 passes.
        assertNull(GenericMathFactory.create(Byte.class).fromDouble(128));
        assertEquals((byte) -128, (byte) GenericMathFactory.create(Byte.class).fromDouble(-128));
        // 0x1p63 is 2^63, one above Long.MAX_VALUE.
        assertNull(GenericMathFactory.create(Long.class).fromDouble(0x1p63));
        assertNull(GenericMathFactory.create(Float.class).fromDouble(1e300));
        // Infinity is not refused like 1e300; it maps to float infinity.
        assertEquals(Float.POSITIVE_INFINITY, GenericMathFactory.create(Float.class).fromDouble(Double.POSITIVE_INFINITY), 0);
    }

    @Test
    public void datesComputeOnTheirMilliseconds() {
        IMath<Date> dates = GenericMathFactory.create(Date.class);
        Date early = new Date(1000);
        Date late = new Date(5000);

        assertEquals(late, dates.max(early, late));
        assertEquals(early, dates.min(early, late));
        // 5000 - 1000 = 4000 ms, and 5000 × 0.5 = 2500 ms.
        assertEquals(new Date(4000), dates.subtract(late, early));
        assertEquals(new Date(2500), dates.mult(late, 0.5));
        assertEquals(5000d, dates.toDouble(late), 0);
        assertNull(dates.fromDouble(Double.NaN));
    }
}

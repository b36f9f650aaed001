/*
 * Maps a value type to its shared IMath by exact class match, so a subclass of Date gets no math
 * and reaches the exception. A type without math throws UnsupportedOperationException instead of
 * returning null.
 */
package com.ixvevio.data.numerics.math;

import java.util.Date;

/**
 * Hands out the IMath for a value type; the implementations are stateless, so one instance per
 * type is shared.
 */
public final class GenericMathFactory {
    private static final IMath DOUBLE_MATH = new DoubleMath();
    private static final IMath FLOAT_MATH = new FloatMath();
    private static final IMath INTEGER_MATH = new IntegerMath();
    private static final IMath LONG_MATH = new LongMath();
    private static final IMath SHORT_MATH = new ShortMath();
    private static final IMath BYTE_MATH = new ByteMath();
    private static final IMath DATE_MATH = new DateMath();

    private GenericMathFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> IMath<T> create(Class<T> type) {
        // The raw constants are returned as IMath<T>; the unchecked cast holds because each one
        // casts its arguments to the class it is paired with.
        if (type == Double.class) return DOUBLE_MATH;
        if (type == Float.class) return FLOAT_MATH;
        if (type == Integer.class) return INTEGER_MATH;
        if (type == Long.class) return LONG_MATH;
        if (type == Short.class) return SHORT_MATH;
        if (type == Byte.class) return BYTE_MATH;
        if (type == Date.class) return DATE_MATH;
        throw new UnsupportedOperationException("No math for type " + type.getName());
    }
}

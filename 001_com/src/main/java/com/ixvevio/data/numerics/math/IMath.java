package com.ixvevio.data.numerics.math;

/**
 * Arithmetic over one boxed value type, so generic chart code can compute with values of any
 * supported type. Implementations are created by GenericMathFactory.
 */
public interface IMath<T> {
    boolean isNan(T value);

    double toDouble(T value);

    /**
     * The value converted from a double, or null when the type cannot represent it.
     */
    T fromDouble(double value);

    T getZeroValue();

    T getMaxValue();

    T getMinValue();

    T max(T a, T b);

    T min(T a, T b);

    /**
     * Byte and Date results are narrowed back to their own type, so they can wrap or saturate.
     */
    T mult(T value, double factor);

    T mult(T value, int factor);

    T add(T a, T b);

    T subtract(T a, T b);

    T inc(T value);

    T dec(T value);

    /**
     * Orders values the way the type's own compareTo does.
     */
    int compare(T a, T b);
}

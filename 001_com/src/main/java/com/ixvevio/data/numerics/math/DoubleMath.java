/*
 * Computes with boxed Double values for generic chart code. Each method unboxes its arguments,
 * does plain double arithmetic and boxes the result, so overflow gives an infinity rather than an
 * exception. Only max and min treat NaN specially; compare uses Double.compareTo, which orders NaN
 * above every other value.
 */
package com.ixvevio.data.numerics.math;

/**
 * IMath over boxed Double values, with the same NaN rules as FloatMath.
 */
final class DoubleMath implements IMath {
    @Override
    public boolean isNan(Object value) {
        return Double.isNaN((Double) value);
    }

    @Override
    public double toDouble(Object value) {
        return (Double) value;
    }

    @Override
    public Object getZeroValue() {
        return 0d;
    }

    @Override
    public Object getMaxValue() {
        return Double.MAX_VALUE;
    }

    @Override
    public Object getMinValue() {
        // The most negative finite double, not Double.MIN_VALUE, the smallest positive one.
        return -Double.MAX_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        final Double doubleA = (Double) a;
        final Double doubleB = (Double) b;
        // NaN loses: a single NaN input is never the result.
        return (Double.isNaN(doubleA) || !Double.isNaN(doubleB) && !(doubleA > doubleB)) ? b : a;
    }

    @Override
    public Object min(Object a, Object b) {
        final Double doubleA = (Double) a;
        final Double doubleB = (Double) b;
        // Like max, NaN loses here unless both inputs are NaN, in which case b is returned; equal
        // values also return b.
        return (Double.isNaN(doubleA) || !Double.isNaN(doubleB) && !(doubleA < doubleB)) ? b : a;
    }

    @Override
    public Object mult(Object value, double factor) {
        return (Double) value * factor;
    }

    @Override
    public Object mult(Object value, int factor) {
        return (Double) value * factor;
    }

    @Override
    public Object add(Object a, Object b) {
        return (Double) a + (Double) b;
    }

    @Override
    public Object subtract(Object a, Object b) {
        return (Double) a - (Double) b;
    }

    @Override
    public Object inc(Object value) {
        return (Double) value + 1;
    }

    @Override
    public Object dec(Object value) {
        return (Double) value - 1;
    }

    @Override
    public int compare(Object a, Object b) {
        // Double.compareTo also orders -0.0 below 0.0, although the two are equal under ==.
        return ((Double) a).compareTo((Double) b);
    }

    @Override
    public Object fromDouble(double value) {
        // Every double is representable, so this never returns null.
        return value;
    }
}

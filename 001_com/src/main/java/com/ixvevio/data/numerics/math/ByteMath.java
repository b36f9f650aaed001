package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

/**
 * IMath over boxed Byte values; arithmetic is done in int and narrowed back to byte, as in
 * ShortMath.
 */
final class ByteMath implements IMath {
    @Override
    public boolean isNan(Object a) {
        // The cast only enforces the argument type; a byte is never NaN.
        Byte byteA = (Byte) a;
        return false;
    }

    @Override
    public double toDouble(Object value) {
        return ((Byte) value).doubleValue();
    }

    @Override
    public Object getZeroValue() {
        return (byte) 0;
    }

    @Override
    public Object getMaxValue() {
        return Byte.MAX_VALUE;
    }

    @Override
    public Object getMinValue() {
        return Byte.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        // Ties return b.
        return ((Byte) a > (Byte) b) ? a : b;
    }

    @Override
    public Object min(Object a, Object b) {
        return ((Byte) a < (Byte) b) ? a : b;
    }

    @Override
    public Object mult(Object value, double factor) {
        // The product is a double narrowed to int and then to byte, so it wraps: 100 * 3.0 is 300,
        // stored as 44.
        return (byte) ((Byte) value * factor);
    }

    @Override
    public Object mult(Object value, int factor) {
        return (byte) ((Byte) value * factor);
    }

    @Override
    public Object add(Object a, Object b) {
        // Sums past the byte range wrap: 100 + 100 gives -56.
        return (byte) ((Byte) a + (Byte) b);
    }

    @Override
    public Object subtract(Object a, Object b) {
        return (byte) ((Byte) a - (Byte) b);
    }

    @Override
    public Object inc(Object value) {
        return (byte) ((Byte) value + 1);
    }

    @Override
    public Object dec(Object value) {
        return (byte) ((Byte) value - 1);
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Byte) a).compareTo((Byte) b);
    }

    /**
     * In range, the cast truncates toward zero, so 2.9 becomes 2.
     */
    @Override
    public Object fromDouble(double value) {
        // Returns null when the value falls outside the byte range.
        return ComparableUtil.canConvertToByte(value) ? (byte) value : null;
    }
}

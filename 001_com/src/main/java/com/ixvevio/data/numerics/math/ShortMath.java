/*
 * Implements IMath for boxed Short values. Each arithmetic operation promotes the operands to int
 * and narrows the result back to short, so results wrap into -32768..32767 instead of failing.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class ShortMath implements IMath {
    @Override
    public boolean isNan(Object a) {
        Short shortA = (Short) a;
        return false;
    }

    @Override
    public double toDouble(Object value) {
        return ((Short) value).doubleValue();
    }

    @Override
    public Object getZeroValue() {
        // The cast makes the boxed zero a Short; a bare 0 would box to an Integer.
        return (short) 0;
    }

    @Override
    public Object getMaxValue() {
        return Short.MAX_VALUE;
    }

    @Override
    public Object getMinValue() {
        return Short.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        final Short shortA = (Short) a;
        final Short shortB = (Short) b;
        return (shortA > shortB) ? a : b;
    }

    @Override
    public Object min(Object a, Object b) {
        final Short shortA = (Short) a;
        final Short shortB = (Short) b;
        return (shortA < shortB) ? a : b;
    }

    @Override
    public Object mult(Object value, double factor) {
        // A double is narrowed to short through int: 20000 * 2.0 = 40000.0 becomes int 40000,
        // which wraps to -25536.
        return (short) ((Short) value * factor);
    }

    @Override
    public Object mult(Object value, int factor) {
        // The int product is narrowed as well, so 300 * 200 = 60000 wraps to -5536.
        return (short) ((Short) value * factor);
    }

    @Override
    public Object add(Object a, Object b) {
        final Short shortA = (Short) a;
        final Short shortB = (Short) b;
        // The sum is an int, and the cast wraps it: 32767 + 1 = 32768 becomes -32768.
        return (short) (shortA + shortB);
    }

    @Override
    public Object subtract(Object a, Object b) {
        final Short shortA = (Short) a;
        final Short shortB = (Short) b;
        return (short) (shortA - shortB);
    }

    @Override
    public Object inc(Object value) {
        final Short shortValue = (Short) value;
        return (short) (shortValue + 1);
    }

    @Override
    public Object dec(Object value) {
        final Short shortValue = (Short) value;
        return (short) (shortValue - 1);
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Short) a).compareTo((Short) b);
    }

    @Override
    public Object fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToShort rejects the value; otherwise the cast
        // drops the fraction.
        return ComparableUtil.canConvertToShort(value) ? (short) value : null;
    }
}

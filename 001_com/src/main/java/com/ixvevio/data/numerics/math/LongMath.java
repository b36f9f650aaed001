/*
 * Implements IMath for boxed Long values, casting each argument to Long and boxing each result.
 * Long arithmetic in add, subtract, inc, dec and mult(int) wraps on overflow, and isNan is always
 * false because longs have no NaN.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class LongMath implements IMath {
    @Override
    public boolean isNan(Object a) {
        Long longA = (Long) a;
        return false;
    }

    @Override
    public double toDouble(Object value) {
        return ((Long) value).doubleValue();
    }

    @Override
    public Object getZeroValue() {
        // The literal is a long, so the boxed zero is a Long rather than an Integer, which matches
        // the casts in the other methods.
        return 0l;
    }

    @Override
    public Object getMaxValue() {
        return Long.MAX_VALUE;
    }

    @Override
    public Object getMinValue() {
        return Long.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        final Long longA = (Long) a;
        final Long longB = (Long) b;
        return (longA > longB) ? a : b;
    }

    @Override
    public Object min(Object a, Object b) {
        final Long longA = (Long) a;
        final Long longB = (Long) b;
        return (longA < longB) ? a : b;
    }

    @Override
    public Object mult(Object value, double factor) {
        // Multiplies as a double and truncates toward zero. A double carries only 53 bits of
        // precision, so large longs can lose low digits before the cast back.
        return (long) ((Long) value * factor);
    }

    @Override
    public Object mult(Object value, int factor) {
        // The int factor is widened to long before the multiplication.
        return (Long) value * factor;
    }

    @Override
    public Object add(Object a, Object b) {
        final Long longA = (Long) a;
        final Long longB = (Long) b;
        return longA + longB;
    }

    @Override
    public Object subtract(Object a, Object b) {
        final Long longA = (Long) a;
        final Long longB = (Long) b;
        return longA - longB;
    }

    @Override
    public Object inc(Object value) {
        final Long longValue = (Long) value;
        return longValue + 1;
    }

    @Override
    public Object dec(Object value) {
        final Long longValue = (Long) value;
        return longValue - 1;
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Long) a).compareTo((Long) b);
    }

    @Override
    public Object fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToLong rejects the value; otherwise the
        // fraction is dropped.
        return ComparableUtil.canConvertToLong(value) ? (long) value : null;
    }
}

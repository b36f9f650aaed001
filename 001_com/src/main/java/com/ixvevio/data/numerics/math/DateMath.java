package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

import java.util.Date;

/**
 * IMath over Date values, computed on their epoch milliseconds: the double form of a date is its
 * millisecond time, and inc/dec move by one millisecond.
 */
final class DateMath implements IMath {
    @Override
    public boolean isNan(Object value) {
        // The cast only enforces the argument type; a date is never NaN.
        Date date = (Date) value;
        return false;
    }

    @Override
    public double toDouble(Object value) {
        return ((Date) value).getTime();
    }

    @Override
    public Object getZeroValue() {
        // Each call returns a new Date, so a caller changing one never changes another's.
        return new Date(0);
    }

    @Override
    public Object getMaxValue() {
        return new Date(Long.MAX_VALUE);
    }

    @Override
    public Object getMinValue() {
        return new Date(Long.MIN_VALUE);
    }

    @Override
    public Object max(Object a, Object b) {
        return ((Date) a).compareTo((Date) b) > 0 ? a : b;
    }

    @Override
    public Object min(Object a, Object b) {
        return ((Date) a).compareTo((Date) b) < 0 ? a : b;
    }

    @Override
    public Object mult(Object value, double factor) {
        // The cast from double saturates at the long limits instead of wrapping, unlike the
        // int-factor form.
        return new Date((long) (((Date) value).getTime() * factor));
    }

    @Override
    public Object mult(Object value, int factor) {
        return new Date(((Date) value).getTime() * factor);
    }

    @Override
    public Object add(Object a, Object b) {
        // Adds the two epoch times, so b acts as a millisecond offset, not a date: 1000 + 500
        // gives 1500 ms after the epoch.
        return new Date(((Date) a).getTime() + ((Date) b).getTime());
    }

    @Override
    public Object subtract(Object a, Object b) {
        return new Date(((Date) a).getTime() - ((Date) b).getTime());
    }

    @Override
    public Object inc(Object value) {
        // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, so inc of getMaxValue gives the minimum
        // date.
        return new Date(((Date) value).getTime() + 1);
    }

    @Override
    public Object dec(Object value) {
        return new Date(((Date) value).getTime() - 1);
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Date) a).compareTo((Date) b);
    }

    @Override
    public Object fromDouble(double value) {
        // Returns null when the time does not fit in a long.
        return ComparableUtil.canConvertToLong(value) ? new Date((long) value) : null;
    }
}

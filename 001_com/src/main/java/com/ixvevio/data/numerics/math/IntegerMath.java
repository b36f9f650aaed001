/*
 * Implements IMath for boxed Integer values. Arguments are cast to Integer and results are boxed,
 * so other types throw ClassCastException. add, subtract, inc, dec and mult(int) wrap on overflow,
 * as Java int arithmetic does.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class IntegerMath implements IMath {
    @Override
    public boolean isNan(Object a) {
        // The cast still rejects non-Integer arguments, but an int is never NaN, so the result is
        // false.
        Integer integer = (Integer) a;
        return false;
    }

    @Override
    public double toDouble(Object value) {
        return ((Integer) value).doubleValue();
    }

    @Override
    public Object getZeroValue() {
        return 0;
    }

    @Override
    public Object getMaxValue() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getMinValue() {
        return Integer.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        final Integer integerA = (Integer) a;
        final Integer integerB = (Integer) b;
        // Ties return b, so max(4, 4) yields the second argument.
        return (integerA > integerB) ? a : b;
    }

    @Override
    public Object min(Object a, Object b) {
        final Integer integerA = (Integer) a;
        final Integer integerB = (Integer) b;
        return (integerA < integerB) ? a : b;
    }

    @Override
    public Object mult(Object value, double factor) {
        // The product is computed as a double and truncated toward zero: 7 * 0.5 = 3.5 gives 3,
        // and -7 * 0.5 gives -3. Products beyond the int range clamp to Integer.MAX_VALUE or
        // Integer.MIN_VALUE.
        return (int) ((Integer) value * factor);
    }

    @Override
    public Object mult(Object value, int factor) {
        return (Integer) value * factor;
    }

    @Override
    public Object add(Object a, Object b) {
        final Integer integerA = (Integer) a;
        final Integer integerB = (Integer) b;
        return integerA + integerB;
    }

    @Override
    public Object subtract(Object a, Object b) {
        final Integer integerA = (Integer) a;
        final Integer integerB = (Integer) b;
        return integerA - integerB;
    }

    @Override
    public Object inc(Object value) {
        final Integer integerValue = (Integer) value;
        // Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE.
        return integerValue + 1;
    }

    @Override
    public Object dec(Object value) {
        final Integer integerValue = (Integer) value;
        return integerValue - 1;
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Integer) a).compareTo((Integer) b);
    }

    @Override
    public Object fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToInteger rejects the value; otherwise the
        // cast drops any fraction.
        return ComparableUtil.canConvertToInteger(value) ? (int) value : null;
    }
}

/*
 * Implements IMath for boxed Float values. Each method casts its Object arguments to Float and
 * boxes its result, so an argument of any other type throws ClassCastException. Arithmetic follows
 * Java float rules, and max and min handle NaN explicitly.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class FloatMath implements IMath
{
    @Override
    public boolean isNan(Object value)
    {
        return Float.isNaN((Float) value);
    }

    @Override
    public double toDouble(Object value)
    {
        return ((Float) value).doubleValue();
    }

    @Override
    public Object getZeroValue()
    {
        return 0f;
    }

    @Override
    public Object getMaxValue()
    {
        return Float.MAX_VALUE;
    }

    @Override
    public Object getMinValue()
    {
        // Float.MIN_VALUE is the smallest positive float, so the most negative finite float is the
        // negated MAX_VALUE.
        return -Float.MAX_VALUE;
    }

    @Override
    public Object max(Object a, Object b)
    {
        final Float floatA = (Float) a;
        final Float floatB = (Float) b;
        // A NaN operand never wins. With a=NaN, b=3 the result is b; with a=2, b=NaN it is a; with
        // a=2, b=5 it is b. Ties and two NaNs also give b.
        return (Float.isNaN(floatA) || !Float.isNaN(floatB) && !(floatA > floatB)) ? b : a;
    }

    @Override
    public Object min(Object a, Object b)
    {
        final Float floatA = (Float) a;
        final Float floatB = (Float) b;
        // This uses the same NaN rule as max, so a=NaN, b=1 gives b and equal values give b.
        return (Float.isNaN(floatA) || !Float.isNaN(floatB) && !(floatA < floatB)) ? b : a;
    }

    @Override
    public Object mult(Object value, double factor)
    {
        // The float is widened to double for the multiplication, and the product is narrowed back
        // to float.
        return (float) (((Float) value) * factor);
    }

    @Override
    public Object mult(Object value, int factor)
    {
        return ((Float) value) * factor;
    }

    @Override
    public Object add(Object a, Object b)
    {
        final Float floatA = (Float) a;
        final Float floatB = (Float) b;
        return floatA + floatB;
    }

    @Override
    public Object subtract(Object a, Object b)
    {
        final Float floatA = (Float) a;
        final Float floatB = (Float) b;
        return floatA - floatB;
    }

    @Override
    public Object inc(Object value)
    {
        final Float floatValue = (Float) value;
        return floatValue + 1;
    }

    @Override
    public Object dec(Object value)
    {
        final Float floatValue = (Float) value;
        return floatValue - 1;
    }

    @Override
    public int compare(Object a, Object b)
    {
        // Float.compareTo orders NaN above every other value and -0.0 below 0.0, unlike the < and
        // > used in max and min.
        return ((Float) a).compareTo((Float) b);
    }

    @Override
    public Object fromDouble(double value)
    {
        // Returns null instead of a Float when ComparableUtil.canConvertToFloat rejects the value.
        return ComparableUtil.canConvertToFloat(value) ? (float) value : null;
    }
}

package com.ixvevio.core.utility;

import java.util.Date;

public final class ComparableUtil {
    private ComparableUtil() {
    }

    /**
     * A Date becomes its epoch milliseconds; any other value must be a Number.
     */
    public static double toDouble(Comparable value) {
        // A value that is neither a Date nor a Number throws ClassCastException.
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return ((Number) value).doubleValue();
    }

    /**
     * True only for finite values.
     */
    public static boolean isDefined(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * NaN and the infinities exist as floats too; a finite value must lie within the float range.
     */
    public static boolean canConvertToFloat(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) || Math.abs(value) <= Float.MAX_VALUE;
    }

    public static boolean canConvertToInteger(double value) {
        // NaN fails both comparisons, so it gives false here and in the long, byte and short
        // checks.
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

    /**
     * 2^63 itself is already past Long.MAX_VALUE, hence the strict upper bound.
     */
    public static boolean canConvertToLong(double value) {
        // -2^63 is exactly Long.MIN_VALUE, so the lower bound is inclusive.
        return value >= -0x1p63 && value < 0x1p63;
    }

    public static boolean canConvertToByte(double value) {
        return value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE;
    }

    public static boolean canConvertToShort(double value) {
        return value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
    }
}

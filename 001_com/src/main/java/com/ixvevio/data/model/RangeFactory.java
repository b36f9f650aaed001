package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public final class RangeFactory {
    private RangeFactory() {
    }

    /**
     * A range of the given type, starting at zero..zero.
     */
    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type) {
        // Throws UnsupportedOperationException for any type GenericMathFactory has no math for.
        final T zero = GenericMathFactory.create(type).getZeroValue();
        return newRange(type, zero, zero);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type, T min, T max) {
        if (type == Double.class) {
            // Double gets its own subclass, so later clones stay DoubleRange.
            return (IRange<T>) new DoubleRange((Double) min, (Double) max);
        }
        return new ComparableRange<>(type, min, max);
    }

    /**
     * A copy of the same class as the range; later changes to one do not affect the other.
     */
    public static <T extends Comparable<T>> IRange<T> clone(IRange<T> range) {
        // The cast means a range that is not a ComparableRange throws ClassCastException here.
        return ((ComparableRange<T>) range).clone();
    }
}

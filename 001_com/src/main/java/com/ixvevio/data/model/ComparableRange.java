package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

/**
 * A range over any type GenericMathFactory has a math for. The range is defined when both bounds
 * are set, neither is NaN and min does not exceed max; union with an undefined range takes the
 * other range's bounds, and an undefined operand leaves the range as it was.
 */
public class ComparableRange<T extends Comparable<T>> implements IRange<T>, Cloneable {
    private final IMath<T> math;
    private T min;
    private T max;

    public ComparableRange(Class<T> type, T min, T max) {
        this.math = GenericMathFactory.create(type);
        this.min = min;
        this.max = max;
    }

    @Override
    public final T getMin() {
        return min;
    }

    @Override
    public final T getMax() {
        return max;
    }

    public final void setMin(T min) {
        this.min = min;
    }

    public final void setMax(T max) {
        this.max = max;
    }

    @Override
    public final double getMinAsDouble() {
        return math.toDouble(min);
    }

    @Override
    public final double getMaxAsDouble() {
        return math.toDouble(max);
    }

    /**
     * max - min, in the range's own type.
     */
    public final T getDiff() {
        return math.subtract(max, min);
    }

    @Override
    public final IRange<T> setMinMax(T min, T max) {
        // Not checked: null bounds, or min above max, are stored as given and simply make
        // getIsDefined false.
        this.min = min;
        this.max = max;
        return this;
    }

    /**
     * A bound the type cannot represent becomes null, leaving the range undefined.
     */
    @Override
    public final IRange<T> setMinMaxDouble(double min, double max) {
        return setMinMax(math.fromDouble(min), math.fromDouble(max));
    }

    public final boolean getIsDefined() {
        return isDefined(min, max);
    }

    @Override
    public final void union(T otherMin, T otherMax) {
        // Checked first so an undefined operand never replaces these bounds.
        if (!isDefined(otherMin, otherMax)) {
            return;
        }
        if (getIsDefined()) {
            // Example: [1, 3] joined with [2, 5] gives [1, 5].
            setMinMax(math.min(min, otherMin), math.max(max, otherMax));
        } else {
            // An undefined range such as [5, 1] takes the other bounds whole, so joining it with
            // [2, 4] gives [2, 4].
            setMinMax(otherMin, otherMax);
        }
    }

    @Override
    public final void union(IRange<T> range) {
        union(range.getMin(), range.getMax());
    }

    /**
     * A copy of the same class; the bounds are shared, which is safe because the range replaces
     * them on change instead of mutating them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ComparableRange<T> clone() {
        try {
            // The final math field is shared with the copy as well.
            return (ComparableRange<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    protected boolean isDefined(T from, T to) {
        // The null checks come first so isNan and compare never see null. Equal bounds count as
        // defined.
        return from != null && to != null && !math.isNan(from) && !math.isNan(to) && math.compare(from, to) <= 0;
    }
}

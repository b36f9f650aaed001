package com.ixvevio.data.model;

/**
 * A min..max range of values of one type, readable as doubles too.
 */
public interface IRange<T extends Comparable<T>> {
    T getMin();

    T getMax();

    double getMinAsDouble();

    double getMaxAsDouble();

    IRange<T> setMinMax(T min, T max);

    IRange<T> setMinMaxDouble(double min, double max);

    /**
     * Widens this range to also cover min..max.
     */
    void union(T min, T max);

    /**
     * Widens the same way, taking both bounds from another range of the same type.
     */
    void union(IRange<T> range);
}

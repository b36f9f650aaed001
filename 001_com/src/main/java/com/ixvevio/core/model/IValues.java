package com.ixvevio.core.model;

/**
 * A growable list of primitive values; only the first size() slots of its array are live.
 */
public interface IValues<T> {
    /**
     * The boxed element type, for example Double.class for DoubleValues.
     */
    Class<T> getValuesType();

    int size();

    void clear();
}

/*
 * A ComparableRange over Double whose math comes from Double.class.
 */
package com.ixvevio.data.model;

public class DoubleRange extends ComparableRange<Double> {
    public DoubleRange(Double min, Double max) {
        super(Double.class, min, max);
    }
}

package com.ixvevio.data.model;

/**
 * An inclusive range of list indices. A new range is empty (0..-1), and a range reaching below
 * index 0, such as the -1..-1 that data series use for "no index in view", is undefined.
 */
public class IndexRange extends ComparableRange<Integer> {
    public IndexRange() {
        super(Integer.class, 0, -1);
    }

    @Override
    protected boolean isDefined(Integer from, Integer to) {
        // A range starting below 0 is undefined whatever the inherited check says.
        return super.isDefined(from, to) && from >= 0;
    }
}

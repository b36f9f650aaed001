package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

/**
 * A list that knows whether its values are sorted ascending and evenly spaced, and can search
 * them.
 */
public interface ISmartList<T> extends ISciList<T>
{
    /**
     * The Comparable is raw, so the value searched for is not checked against the element type.
     */
    int findIndex(Comparable value, SearchMode searchMode);

    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();
}

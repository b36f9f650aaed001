package com.ixvevio.core.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one change of an ObservableCollection. The short field names are the ones the
 * collection writes: c is the action, d the index the old items were at, e the index the new
 * items are at (-1 when not applicable).
 */
public class CollectionChangedEventArgs<E> {
    /**
     * Null until the collection sets it, and again after clear.
     */
    public Action c;
    public int d = -1;
    public int e = -1;

    /**
     * Final lists that clear empties in place, so lists taken from the getters stay the same
     * objects.
     */
    private final List<E> oldItems = new ArrayList<>();
    private final List<E> newItems = new ArrayList<>();

    public List<E> getOldItems() {
        return oldItems;
    }

    public List<E> getNewItems() {
        return newItems;
    }

    public void clear() {
        c = null;
        d = -1;
        e = -1;
        oldItems.clear();
        newItems.clear();
    }

    public enum Action {
        Add, Remove, Replace, Reset
    }
}

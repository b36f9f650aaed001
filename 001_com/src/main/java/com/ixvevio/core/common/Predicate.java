/*
 * A test on one item; select returns whether the item is chosen.
 */
package com.ixvevio.core.common;

public interface Predicate<T> {
    boolean select(T item);
}

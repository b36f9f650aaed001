package com.ixvevio.data.model;

/**
 * Makes the plain and the smart list of one element type.
 */
public abstract class FifoListFactory<T>
{
    public abstract ISciList<T> createList(int capacity);

    /**
     * The smart list adds checks for sorted order and even spacing, and searching.
     */
    public abstract ISmartList<T> createSmartList(int capacity);
}

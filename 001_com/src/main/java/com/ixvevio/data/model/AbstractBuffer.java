package com.ixvevio.data.model;

import android.os.Parcelable;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * What the seven Abstract*Buffer classes share apart from their element type. Each keeps its
 * values unboxed in items[0..size) (a FIFO buffer may keep them rotated, see getStartIndex) and
 * has two families of protected operations: the growable lists of SciListFactory override append,
 * appendArray, insertAt, insertArray, overwriteArray and replaceAt; the FIFO buffers of
 * FifoBufferFactory override add, addRange, insert, insertRange, setRange and set. Each method of
 * one family forwards to its counterpart in the other, so a subclass overrides one family whole.
 * Every subclass overrides AbstractList.removeRange(int, int) with (index, count) arguments.
 */
abstract class AbstractBuffer extends AbstractList implements ISciList, Parcelable
{
    /**
     * Number of live values; items may be longer.
     */
    protected int size;
    /**
     * Increased by every change to the data.
     */
    protected int version;

    @Override
    public int size()
    {
        return size;
    }

    @Override
    public Object remove(int index)
    {
        // Read before removing, since afterwards this index holds the next value.
        final Object value = get(index);
        removeRange(index, 1);
        return value;
    }

    @Override
    public boolean addRange(Iterable values)
    {
        return addRange(toArray(values));
    }

    @Override
    public boolean addRange(int index, Iterable values)
    {
        return addRange(index, toArray(values));
    }

    @Override
    public void setRange(int index, Iterable values)
    {
        setRange(index, toArray(values));
    }

    @Override
    public void removeRange(int startIndex, long count)
    {
        // Narrows count to int and goes to the subclass's removeRange(index, count), not
        // AbstractList's (from, to).
        removeRange(startIndex, (int) count);
    }

    @Override
    public void getMinMax(IRange range)
    {
        // The whole list, [0, size).
        getMinMax(0, size, range);
    }

    @Override
    public int describeContents()
    {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Copies any Iterable into an array so the subclass's array overloads do the work.
     */
    private static Object[] toArray(Iterable values)
    {
        final ArrayList list = new ArrayList();
        for (Object value : values)
        {
            list.add(value);
        }
        return list.toArray();
    }
}

/*
 * Stores each Date as its epoch milliseconds in a long array. Public calls unbox Dates to longs
 * and pass them to the protected family a subclass overrides, and each read or reported extreme
 * wraps a long in a new Date. The paired protected methods call each other, so a subclass must
 * override one side of each pair it uses. minMax scans through getAt in logical order.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.DateValues;
import com.ixvevio.core.model.IValues;

import java.util.Arrays;
import java.util.Date;

/**
 * Base of the Date lists of SciListFactory and FifoBufferFactory, holding the values as longs
 * (see AbstractBuffer for the two families of protected operations).
 */
public abstract class AbstractDateBuffer extends AbstractBuffer
{
    protected long[] items;

    protected AbstractDateBuffer(int capacity)
    {
        // The overridable createArray is called from here, before any subclass constructor body or
        // field initializer runs.
        items = createArray(capacity);
    }

    protected long[] createArray(int length)
    {
        return new long[length];
    }

    /**
     * Returns epoch milliseconds for a logical index; a FIFO subclass may translate it to a
     * rotated slot of items.
     */
    protected abstract long getAt(int index);

    protected long replaceAt(int index, long value)
    {
        return set(index, value);
    }

    protected long set(int index, long value)
    {
        return replaceAt(index, value);
    }

    protected boolean append(long value)
    {
        return add(value);
    }

    protected boolean add(long value)
    {
        return append(value);
    }

    protected boolean appendArray(long[] values, int count)
    {
        return addRange(values, count);
    }

    protected boolean addRange(long[] values, int count)
    {
        return appendArray(values, count);
    }

    protected boolean insertAt(int index, long value)
    {
        return insert(index, value);
    }

    protected boolean insert(int index, long value)
    {
        return insertAt(index, value);
    }

    protected boolean insertArray(int index, long[] values, int count)
    {
        return insertRange(index, values, count);
    }

    protected boolean insertRange(int index, long[] values, int count)
    {
        return insertArray(index, values, count);
    }

    protected void overwriteArray(int index, long[] values, int count)
    {
        setRange(index, values, count);
    }

    protected void setRange(int index, long[] values, int count)
    {
        overwriteArray(index, values, count);
    }

    @Override
    public Object get(int index)
    {
        // Each call makes a new Date, so changing the returned object leaves the stored long
        // untouched.
        return new Date(getAt(index));
    }

    @Override
    public Object set(int index, Object value)
    {
        return new Date(set(index, unbox(value)));
    }

    @Override
    public boolean add(Object value)
    {
        return add(unbox(value));
    }

    @Override
    public void add(int index, Object value)
    {
        insert(index, unbox(value));
    }

    @Override
    public boolean addRange(Object[] values)
    {
        return addRange(unboxAll(values), values.length);
    }

    @Override
    public boolean addRange(IValues values)
    {
        // Only DateValues is accepted; any other IValues makes the cast in unboxAll throw
        // ClassCastException.
        return addRange(unboxAll(values), values.size());
    }

    @Override
    public boolean addRange(int index, Object[] values)
    {
        return insertRange(index, unboxAll(values), values.length);
    }

    @Override
    public boolean addRange(int index, IValues values)
    {
        return insertRange(index, unboxAll(values), values.size());
    }

    @Override
    public void setRange(int index, Object[] values)
    {
        overwrite(index, unboxAll(values), values.length);
    }

    @Override
    public void setRange(int index, IValues values)
    {
        overwrite(index, unboxAll(values), values.size());
    }

    /**
     * Overwrites the values that lie inside the list and appends the rest.
     */
    private void overwrite(int index, long[] values, int count)
    {
        // Example: size 2, index 1 and three dates give inside 1, so slot 1 is replaced and two
        // dates are appended, for size 4. With count 0 and index within size, inside is 0 and
        // nothing happens.
        final int inside = Math.min(count, size - index);
        if (inside > 0)
        {
            setRange(index, values, inside);
        }
        if (inside < count)
        {
            // The tail is copied because addRange has no start offset and reads values from index
            // 0.
            addRange(Arrays.copyOfRange(values, inside, count), count - inside);
        }
    }

    @Override
    public void getMinMax(int start, int end, IRange range)
    {
        final long[] minMax = minMax(start, end, false);
        range.setMinMax(new Date(minMax[0]), new Date(minMax[1]));
    }

    @Override
    public void getMinMaxPositive(int start, int end, IRange range)
    {
        final long[] minMax = minMax(start, end, true);
        range.setMinMax(new Date(minMax[0]), new Date(minMax[1]));
    }

    @Override
    public Object getMinimum()
    {
        // On an empty list this is new Date(Long.MAX_VALUE), and getMaximum gives new
        // Date(Long.MIN_VALUE); each call rescans the whole list.
        return new Date(minMax(0, size, false)[0]);
    }

    @Override
    public Object getMaximum()
    {
        return new Date(minMax(0, size, false)[1]);
    }

    /**
     * Returns {min, max} of the values in [start, end), leaving out NaN and, when positiveOnly,
     * the values not above zero. With no value left, min is the largest value and max the
     * smallest.
     */
    private long[] minMax(int start, int end, boolean positiveOnly)
    {
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (int i = start; i < end; i++)
        {
            final long value = getAt(i);
            // With positiveOnly, the epoch itself and every earlier date are skipped, since their
            // milliseconds are not above zero.
            if (!positiveOnly || value > 0)
            {
                min = value < min ? value : min;
                max = value > max ? value : max;
            }
        }
        return new long[] {min, max};
    }

    /**
     * Returns the storage itself; the FIFO buffers rotate it into order first when asked to.
     */
    public long[] getItemsArray(boolean normalizeData)
    {
        // normalizeData is ignored here; callers get items with all of its slots, not only size of
        // them.
        return items;
    }

    /**
     * Writes size, the array length and the array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Every slot of items is written, including those past size; writeLongArray prefixes its
        // own length as well.
        dest.writeInt(size);
        dest.writeInt(items.length);
        dest.writeLongArray(items);
    }

    private static long unbox(Object value)
    {
        // A non-Date argument throws ClassCastException; null throws NullPointerException at
        // getTime.
        return ((Date) value).getTime();
    }

    private static long[] unboxAll(Object[] values)
    {
        final long[] array = new long[values.length];
        for (int i = 0; i < values.length; i++)
        {
            array[i] = unbox(values[i]);
        }
        return array;
    }

    private static long[] unboxAll(IValues values)
    {
        // The array from getItemsArray goes on as is; callers pair it with values.size() as the
        // count, which bounds how much of it the subclass reads.
        return ((DateValues) values).getItemsArray();
    }
}

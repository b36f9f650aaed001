/*
 * Keeps each Double as a primitive double. Public calls unbox to double or double[] and hand the
 * result to the protected family a subclass overrides, and get boxes each getAt result again.
 * Because every protected method forwards to its partner, a subclass has to override one member of
 * each pair it uses. The extremes come from a linear scan in logical order.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;

import java.util.Arrays;

/**
 * Base of the Double lists of SciListFactory and FifoBufferFactory, holding the values as doubles
 * (see AbstractBuffer for the two families of protected operations).
 */
public abstract class AbstractDoubleBuffer extends AbstractBuffer
{
    protected double[] items;

    protected AbstractDoubleBuffer(int capacity)
    {
        // A subclass's createArray override runs here, ahead of that subclass's own field
        // initializers.
        items = createArray(capacity);
    }

    protected double[] createArray(int length)
    {
        return new double[length];
    }

    /**
     * The index is logical, 0 to size-1, and not necessarily the slot in items.
     */
    protected abstract double getAt(int index);

    protected double replaceAt(int index, double value)
    {
        return set(index, value);
    }

    protected double set(int index, double value)
    {
        return replaceAt(index, value);
    }

    protected boolean append(double value)
    {
        return add(value);
    }

    protected boolean add(double value)
    {
        return append(value);
    }

    protected boolean appendArray(double[] values, int count)
    {
        return addRange(values, count);
    }

    protected boolean addRange(double[] values, int count)
    {
        return appendArray(values, count);
    }

    protected boolean insertAt(int index, double value)
    {
        return insert(index, value);
    }

    protected boolean insert(int index, double value)
    {
        return insertAt(index, value);
    }

    protected boolean insertArray(int index, double[] values, int count)
    {
        return insertRange(index, values, count);
    }

    protected boolean insertRange(int index, double[] values, int count)
    {
        return insertArray(index, values, count);
    }

    protected void overwriteArray(int index, double[] values, int count)
    {
        setRange(index, values, count);
    }

    protected void setRange(int index, double[] values, int count)
    {
        overwriteArray(index, values, count);
    }

    @Override
    public Object get(int index)
    {
        return getAt(index);
    }

    @Override
    public Object set(int index, Object value)
    {
        return set(index, unbox(value));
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
        // Needs a DoubleValues; other IValues kinds fail the cast in unboxAll.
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
    private void overwrite(int index, double[] values, int count)
    {
        // Example: size 4, index 4 and count 2 give inside 0, so nothing is overwritten and both
        // values are appended; index 0 with count 3 gives inside 3 and only overwrites.
        final int inside = Math.min(count, size - index);
        if (inside > 0)
        {
            setRange(index, values, inside);
        }
        if (inside < count)
        {
            // The appended tail is copied out first because addRange has no offset argument.
            addRange(Arrays.copyOfRange(values, inside, count), count - inside);
        }
    }

    @Override
    public void getMinMax(int start, int end, IRange range)
    {
        final double[] minMax = minMax(start, end, false);
        range.setMinMax(minMax[0], minMax[1]);
    }

    @Override
    public void getMinMaxPositive(int start, int end, IRange range)
    {
        final double[] minMax = minMax(start, end, true);
        range.setMinMax(minMax[0], minMax[1]);
    }

    @Override
    public Object getMinimum()
    {
        // An empty list gives Double.MAX_VALUE here and -Double.MAX_VALUE from getMaximum, each
        // call scanning all values.
        return minMax(0, size, false)[0];
    }

    @Override
    public Object getMaximum()
    {
        return minMax(0, size, false)[1];
    }

    /**
     * Returns {min, max} of the values in [start, end), leaving out NaN and, when positiveOnly,
     * the values not above zero. With no value left, min is the largest value and max the
     * smallest.
     */
    private double[] minMax(int start, int end, boolean positiveOnly)
    {
        double min = Double.MAX_VALUE;
        // -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double and would
        // be reported as the maximum of an all-negative list.
        double max = -Double.MAX_VALUE;
        for (int i = start; i < end; i++)
        {
            final double value = getAt(i);
            // NaN fails both comparisons below, so it never becomes min or max; with positiveOnly,
            // zero and negatives are skipped too.
            if (!positiveOnly || value > 0)
            {
                min = value < min ? value : min;
                max = value > max ? value : max;
            }
        }
        return new double[] {min, max};
    }

    /**
     * Returns the storage itself; the FIFO buffers rotate it into order first when asked to.
     */
    public double[] getItemsArray(boolean normalizeData)
    {
        // normalizeData is unused here; the returned array can be longer than size.
        return items;
    }

    /**
     * Writes size, the array length and the array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The whole items array is written, slots past size included; writeDoubleArray prefixes
        // its own length too.
        dest.writeInt(size);
        dest.writeInt(items.length);
        dest.writeDoubleArray(items);
    }

    private static double unbox(Object value)
    {
        // Only a Double unboxes; an Integer or Float throws ClassCastException here rather than
        // being widened.
        return ((Double) value).doubleValue();
    }

    private static double[] unboxAll(Object[] values)
    {
        final double[] array = new double[values.length];
        for (int i = 0; i < values.length; i++)
        {
            array[i] = unbox(values[i]);
        }
        return array;
    }

    private static double[] unboxAll(IValues values)
    {
        // The array from getItemsArray goes on as is, with values.size() sent alongside as the
        // count.
        return ((DoubleValues) values).getItemsArray();
    }
}

/*
 * Keeps chart values unboxed in a float array and turns the boxed List-style calls of
 * AbstractBuffer into float operations. Each public method unboxes its Object, array or
 * FloatValues argument and passes it to a protected float operation. Those operations come in
 * pairs that call each other, so a subclass must override one of each pair or the call recurses
 * until the stack overflows. Range overwrites are split into an in-place part and an appended
 * tail. Reads and min/max scans go through getAt, so a subclass decides which slot each index maps
 * to.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IValues;

import java.util.Arrays;

/**
 * Base of the Float lists of SciListFactory and FifoBufferFactory, holding the values as floats
 * (see AbstractBuffer for the two families of protected operations).
 */
public abstract class AbstractFloatBuffer extends AbstractBuffer
{
    /**
     * Backing storage, created with the constructor's capacity; writeToParcel records its length
     * apart from size.
     */
    protected float[] items;

    protected AbstractFloatBuffer(int capacity)
    {
        // createArray can be overridden and runs here, inside the base constructor, so an override
        // runs before the subclass's own field initializers.
        items = createArray(capacity);
    }

    protected float[] createArray(int length)
    {
        return new float[length];
    }

    /**
     * The only read path: get and the min/max scans both go through it.
     */
    protected abstract float getAt(int index);

    /**
     * Overriding either replaceAt or set is enough to give both.
     */
    protected float replaceAt(int index, float value)
    {
        return set(index, value);
    }

    protected float set(int index, float value)
    {
        return replaceAt(index, value);
    }

    protected boolean append(float value)
    {
        return add(value);
    }

    protected boolean add(float value)
    {
        return append(value);
    }

    protected boolean appendArray(float[] values, int count)
    {
        return addRange(values, count);
    }

    protected boolean addRange(float[] values, int count)
    {
        return appendArray(values, count);
    }

    protected boolean insertAt(int index, float value)
    {
        return insert(index, value);
    }

    protected boolean insert(int index, float value)
    {
        return insertAt(index, value);
    }

    protected boolean insertArray(int index, float[] values, int count)
    {
        return insertRange(index, values, count);
    }

    protected boolean insertRange(int index, float[] values, int count)
    {
        return insertArray(index, values, count);
    }

    /**
     * This pair is what overwrite uses for the part of a range that lands on existing values.
     */
    protected void overwriteArray(int index, float[] values, int count)
    {
        setRange(index, values, count);
    }

    protected void setRange(int index, float[] values, int count)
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
        // unbox throws ClassCastException for a non-Float and NullPointerException for null,
        // before the list is touched.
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
        // The Object array is copied into a fresh float array of the same length, so that length
        // is the count.
        return addRange(unboxAll(values), values.length);
    }

    @Override
    public boolean addRange(IValues values)
    {
        // The count is values.size(), not the length of the array returned for it.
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
        // Goes through overwrite, not straight to the protected setRange, so values past the end
        // are appended rather than written beyond size.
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
    private void overwrite(int index, float[] values, int count)
    {
        // Example: size 5, index 3, count 4 gives inside 2, so slots 3 and 4 are overwritten and
        // values[2..4) is appended.
        final int inside = Math.min(count, size - index);
        if (inside > 0)
        {
            setRange(index, values, inside);
        }
        if (inside < count)
        {
            // addRange reads from element 0, so the tail is copied into its own array first.
            addRange(Arrays.copyOfRange(values, inside, count), count - inside);
        }
    }

    @Override
    public void getMinMax(int start, int end, IRange range)
    {
        final float[] minMax = minMax(start, end, false);
        // range is raw, so the floats are boxed to Float; the range should be one over Float.
        range.setMinMax(minMax[0], minMax[1]);
    }

    @Override
    public void getMinMaxPositive(int start, int end, IRange range)
    {
        final float[] minMax = minMax(start, end, true);
        range.setMinMax(minMax[0], minMax[1]);
    }

    @Override
    public Object getMinimum()
    {
        // Each call scans the whole list, so reading both the minimum and the maximum scans it
        // twice.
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
    private float[] minMax(int start, int end, boolean positiveOnly)
    {
        float min = Float.MAX_VALUE;
        // -Float.MAX_VALUE rather than Float.MIN_VALUE, which is the smallest positive float, not
        // the most negative.
        float max = -Float.MAX_VALUE;
        for (int i = start; i < end; i++)
        {
            final float value = getAt(i);
            // Zero is left out in positive mode; a NaN fails both comparisons below, so it never
            // becomes a bound.
            if (!positiveOnly || value > 0)
            {
                min = value < min ? value : min;
                max = value > max ? value : max;
            }
        }
        return new float[] {min, max};
    }

    /**
     * Returns the storage itself; the FIFO buffers rotate it into order first when asked to.
     */
    public float[] getItemsArray(boolean normalizeData)
    {
        // normalizeData is not read here.
        return items;
    }

    /**
     * Writes size, the array length and the array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A reader must take size, then the length, then the array, in this order; slots past size
        // are written as well.
        dest.writeInt(size);
        dest.writeInt(items.length);
        dest.writeFloatArray(items);
    }

    private static float unbox(Object value)
    {
        return ((Float) value).floatValue();
    }

    private static float[] unboxAll(Object[] values)
    {
        final float[] array = new float[values.length];
        for (int i = 0; i < values.length; i++)
        {
            array[i] = unbox(values[i]);
        }
        return array;
    }

    private static float[] unboxAll(IValues values)
    {
        // Casts to FloatValues, so any other IValues throws ClassCastException.
        return ((FloatValues) values).getItemsArray();
    }
}

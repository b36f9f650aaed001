package com.ixvevio.core.model;

/**
 * Stores floats in a growable array, like DateValues. Only the first count slots are live.
 */
public final class FloatValues implements IValues<Float> {
    private float[] values;
    private int count;

    /**
     * Starts with no storage; the first setSize allocates at least 4 slots.
     */
    public FloatValues() {
        this.values = new float[0];
    }

    @Override
    public Class<Float> getValuesType() {
        return Float.class;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void clear() {
        // Keeps the backing array so it can be reused.
        count = 0;
    }

    /**
     * Returns the backing array itself. It may be longer than size(), and slots past size() are
     * stale.
     */
    public float[] getItemsArray() {
        return values;
    }

    /**
     * Growing past the old count exposes whatever values are left in those slots.
     */
    public void setSize(int size) {
        // Shrinking keeps the array and only lowers count, so regrowing within capacity shows the
        // old values again.
        if (values.length < size) {
            // Grows by doubling, starting at 4, but never below the requested size.
            final int newCapacity = Math.max(values.length == 0 ? 4 : values.length * 2, size);
            final float[] newValues = new float[newCapacity];
            // Only the live slots are copied; the new slots start at 0.
            System.arraycopy(values, 0, newValues, 0, count);
            values = newValues;
        }
        count = size;
    }
}

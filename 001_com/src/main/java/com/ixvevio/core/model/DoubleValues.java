package com.ixvevio.core.model;

/**
 * Stores doubles in a growable array, like DateValues. Only the first count slots are live.
 */
public final class DoubleValues implements IValues<Double> {
    private double[] values;
    private int count;

    public DoubleValues() {
        this.values = new double[0];
    }

    /**
     * Only reserves room; size() stays 0 until setSize is called.
     */
    public DoubleValues(int capacity) {
        this.values = new double[capacity];
    }

    /**
     * Checks against count, not the array length, so stale slots past size() are refused; a
     * negative index fails at the array access itself.
     */
    public double get(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        return values[index];
    }

    public void set(int index, double value) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        values[index] = value;
    }

    /**
     * Unlike clear, this also drops the backing array, so the next setSize allocates again.
     */
    public void disposeItems() {
        clear();
        values = new double[0];
    }

    @Override
    public Class<Double> getValuesType() {
        return Double.class;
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
    public double[] getItemsArray() {
        return values;
    }

    /**
     * Growing past the old count exposes whatever values are left in those slots.
     */
    public void setSize(int size) {
        // From length 0, setSize(3) allocates 4 slots; from length 4, setSize(5) gives 8 and
        // setSize(20) gives 20.
        if (values.length < size) {
            // Grows by doubling, starting at 4, but never below the requested size.
            final int newCapacity = Math.max(values.length == 0 ? 4 : values.length * 2, size);
            final double[] newValues = new double[newCapacity];
            // Only the live slots are copied; the rest of the new array starts at 0.
            System.arraycopy(values, 0, newValues, 0, count);
            values = newValues;
        }
        count = size;
    }
}

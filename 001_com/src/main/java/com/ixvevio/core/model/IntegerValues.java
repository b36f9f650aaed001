package com.ixvevio.core.model;

/**
 * Stores ints in a growable array, like DateValues. Only the first count slots are live.
 */
public final class IntegerValues implements IValues<Integer> {
    private int[] values;
    private int count;

    public IntegerValues() {
        this.values = new int[0];
    }

    /**
     * Bounded by count, not the array length; a negative index fails at the array access.
     */
    public int get(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        return values[index];
    }

    /**
     * Inserts at location, shifting the tail right; location count appends.
     */
    public void add(int location, int value) {
        // location may equal count, which appends.
        if (location > count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        // Grows first so the shift below has a free slot at the end.
        setSize(count + 1);
        // count is already one larger here, so this moves the old count minus location values;
        // with 3 values and location 1, slots 1 and 2 move to 2 and 3.
        System.arraycopy(values, location, values, location + 1, count - 1 - location);
        values[location] = value;
    }

    /**
     * Unlike clear, this also drops the backing array.
     */
    public void disposeItems() {
        clear();
        values = new int[0];
    }

    @Override
    public Class<Integer> getValuesType() {
        return Integer.class;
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
    public int[] getItemsArray() {
        return values;
    }

    /**
     * Growing past the old count exposes whatever values are left in those slots.
     */
    public void setSize(int size) {
        if (values.length < size) {
            // Grows by doubling, starting at 4, but never below the requested size.
            final int newCapacity = Math.max(values.length == 0 ? 4 : values.length * 2, size);
            final int[] newValues = new int[newCapacity];
            System.arraycopy(values, 0, newValues, 0, count);
            values = newValues;
        }
        count = size;
    }
}

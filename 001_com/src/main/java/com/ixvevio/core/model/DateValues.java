/*
 * Stores Date values as their long millisecond times in a growable array, so storage holds
 * primitives and not Date objects. count is the logical size and values.length is the capacity;
 * every index check is against count. Date overloads convert through getTime and delegate to the
 * addTime and setTime methods. Capacity starts at 4 on first growth and then doubles, or jumps
 * straight to the required size.
 */
package com.ixvevio.core.model;

import java.util.Date;

public final class DateValues implements IValues<Date> {
    private long[] values;
    private int count;

    public DateValues() {
        this.values = new long[0];
    }

    public DateValues(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }

        this.values = new long[capacity];
    }

    /**
     * Adopts the given array as storage without copying, so later writes through either reference
     * are seen by both.
     */
    public DateValues(long[] values) {
        this.values = values;
        this.count = values.length;
    }

    private static long[] toLongArray(Date[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].getTime();
        }
        return result;
    }

    public void add(Date value) {
        addTime(value.getTime());
    }

    /**
     * Example: with capacity 4 and count 4, the fifth add grows the array to 8.
     */
    public void addTime(long value) {
        ensureCapacity(count + 1);
        values[count++] = value;
    }

    @Override
    public void clear() {
        // Keeps the array and its old contents; only the logical size is reset. disposeItems also
        // releases the storage.
        count = 0;
    }

    public void disposeItems() {
        clear();
        values = new long[0];
    }

    public Date get(int index) {
        return new Date(getTime(index));
    }

    /**
     * Returns the backing array itself, which can be longer than size(); only the first size()
     * entries are valid.
     */
    public long[] getItemsArray() {
        return values;
    }

    /**
     * Only the upper bound is checked here; a negative index fails in the array access itself.
     */
    public long getTime(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        } else {
            return values[index];
        }
    }

    @Override
    public Class<Date> getValuesType() {
        return Date.class;
    }

    /**
     * Shifts the tail left by one; the old last slot keeps a stale value beyond count.
     */
    public void remove(int location) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        } else {
            count--;

            System.arraycopy(values, location + 1,
                    values, location, count - location);
        }
    }

    public void set(int index, Date value) {
        setTime(index, value.getTime());
    }

    /**
     * Growing exposes whatever the slots already hold: zeros in new space, or old values left by
     * clear or remove.
     */
    public void setSize(int size) {
        ensureCapacity(size);
        count = size;
    }

    public void setTime(int location, long value) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        } else {
            values[location] = value;
        }
    }

    @Override
    public int size() {
        return count;
    }

    public void add(int location, Date value) {
        addTime(location, value.getTime());
    }

    public void add(Date[] values) {
        addTime(toLongArray(values));
    }

    public void add(Date[] values, int start, int length) {
        addTime(toLongArray(values), start, length);
    }

    private void ensureCapacity(int minimumCapacity) {
        if (values.length < minimumCapacity) {
            // Example: with length 4, a need of 5 gives 8, while a need of 10 gives max(8, 10) =
            // 10.
            int newCap = values.length == 0 ? 4 : values.length * 2;
            if (newCap < minimumCapacity) {
                newCap = minimumCapacity;
            }
            modifyCapacity(newCap);
        }
    }

    private void modifyCapacity(int newCap) {
        if (newCap < count) {
            throw new IllegalArgumentException("capacity");
        }

        if (newCap != count) {
            if (newCap > 0) {
                long[] newElements = new long[newCap];
                if (count > 0) {
                    System.arraycopy(values, 0, newElements, 0, count);
                }
                values = newElements;
            } else {
                values = new long[0];
            }
        }
    }

    /**
     * location may equal count, which appends; later elements shift right by one to make room.
     */
    public void addTime(int location, long value) {
        if (location > count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }

        ensureCapacity(count + 1);

        if (location < count) {
            System.arraycopy(values, location, values, location + 1, count - location);
        }

        values[location] = value;

        count++;
    }

    public void addTime(long[] values) {
        addTime(values, 0, values.length);
    }

    /**
     * Capacity is ensured before the copy, and count only grows after System.arraycopy succeeds,
     * so a bad range leaves the size unchanged.
     */
    public void addTime(long[] values, int start, int length) {
        ensureCapacity(count + length);
        System.arraycopy(values, start, this.values, count, length);
        count += length;
    }
}

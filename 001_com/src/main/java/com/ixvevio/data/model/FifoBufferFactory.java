/*
 * Builds fixed-capacity first-in-first-out ring buffers for seven element types: Double, Float,
 * Long, Integer, Short, Byte and Date. Each buffer keeps its values in a primitive array, and once
 * the array is full every further add overwrites the oldest slot. The static map typeFactories,
 * filled in the static block, maps each boxed class to a factory, and create and createSmart look
 * a class up there to return a plain buffer or an ISmartList buffer. Each buffer records the slot
 * of its newest value in startIndex, or -1 while logical and physical order match, and
 * toBufferIndex turns logical positions into array slots. getItemsArray(true) rotates the array
 * back to oldest-first order, and the smart variants call it before every search.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class FifoBufferFactory {
    /**
     * Value of startIndex meaning the array is in logical order, with the oldest item at slot 0.
     * Any value of 0 or above is instead the physical slot of the newest item after the buffer has
     * wrapped.
     */
    public static final int NORMALIZED_BASE_INDEX = -1;

    /**
     * Maps a logical position to an array slot. In the -1 mode it returns the position unchanged;
     * otherwise the oldest item sits one slot past startIndex. Example with size 4 and startIndex
     * 1: position 0 maps to (1 + 1 + 0) % 4 = 2, and position 3 maps to (1 + 1 + 3) % 4 = 1, the
     * newest slot. In the wrapped mode a position equal to size maps back to the oldest slot,
     * because the modulus is the current size.
     */
    static int toBufferIndex(int index, int size, int startIndex) {
        return startIndex == NORMALIZED_BASE_INDEX ? index : (startIndex + 1 + index) % size;
    }

    /**
     * Ring buffer of dates held as long values in the items array inherited from
     * AbstractDateBuffer. Values enter through add or addRange. Once size reaches capacity, each
     * further write replaces the oldest value and size stays at capacity. Logical reads and writes
     * go through toBufferIndex. Bulk readers either receive startIndex alongside the raw array or
     * call getItemsArray(true) to rotate the array first.
     */
    static class DateFifoBuffer extends AbstractDateBuffer
    {
        /**
         * Maximum number of held values, fixed at construction. nextWriteIndex and addRange use it
         * for wraparound, while toBufferIndex works against the current size instead.
         */
        private final int capacity;

        /**
         * Either NORMALIZED_BASE_INDEX or the physical slot of the most recently written value, in
         * which case the oldest value sits at (startIndex + 1) % size. Every write path and
         * getItemsArray(true) update it, and writeToParcel records it so the ring layout can be
         * rebuilt.
         */
        private int startIndex;

        /**
         * Holding area for the shorter of the two segments moved during normalization. Half the
         * capacity suffices because the shorter segment has at most size / 2 elements. Example:
         * capacity 5 gives 2 slots, and a full buffer splits into segments such as 3 and 2, so at
         * most 2 values are staged.
         */
        private long[] scratch;

        /**
         * Starts empty in the -1 mode, so the first capacity writes fill slots 0, 1, 2 and so on
         * in order.
         */
        public DateFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            scratch = createArray(capacity / 2);
        }

        /**
         * Chooses the array slot for the next single write and, in wrapped mode, moves startIndex
         * onto it, so the caller must write there before asking again. Example with capacity 4:
         * while startIndex is -1 and size is 2, it returns 2 and leaves startIndex alone. Once
         * size is 4 with startIndex still -1, startIndex becomes (-1 + 1) % 4 = 0, so slot 0,
         * which holds the oldest value after filling, is overwritten next.
         */
        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                // Clamps the write slot so that it never lies past the end of the stored values
                // while size is below capacity.
                startIndex = size;
            }
            return startIndex;
        }

        /**
         * Replaces the value at a logical position and returns the value it displaced, bumping
         * version so anything tracking it sees the change. The position must lie in 0 to size - 1;
         * this method does not check it.
         */
        @Override
        protected long set(final int index, final long value) {
            final int i = toBufferIndex(index, size, startIndex);
            final long previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        /**
         * Reads by logical position, so position 0 names the oldest held value in both the -1 mode
         * and the wrapped mode.
         */
        @Override
        protected long getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        /**
         * An empty buffer returns early without bumping version. Only the first size slots are
         * zeroed, which covers the whole array once it has filled. startIndex goes back to -1 so
         * that the next add writes at slot 0.
         */
        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        /**
         * Fills destination with one double per requested logical index, resizing it to the index
         * count before taking its backing array. The raw array and startIndex are passed to
         * SciListUtil as they are; this method itself does not rotate items.
         */
        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        /**
         * Not supported, so callers must read through getAt, getDoubleValues or getItemsArray
         * instead.
         */
        @Override
        public List<Date> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Returns the backing array itself rather than a copy. When normalizeData is set and the
         * buffer has wrapped, the array is first rotated in place so the oldest value lands at
         * slot 0 and startIndex returns to -1; later reads and writes then follow the -1 mode
         * rules. Without the flag, or when already in the -1 mode, the array comes back in
         * physical order and callers must apply getStartIndex themselves.
         */
        @Override
        public long[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                // Slots 0 to startIndex hold the newest values and slots startIndex + 1 to size -
                // 1 hold the oldest. The two counts decide which segment is staged in scratch.
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                // Staging the shorter segment keeps it within scratch. Example with size 4,
                // startIndex 0 and items [50, 20, 30, 40]: the head of 1 goes to scratch, the tail
                // of 3 moves left to give [20, 30, 40, 40], and 50 lands at slot 3, giving [20,
                // 30, 40, 50].
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, 0); // clean
                }
                else
                {
                    // Here the oldest segment is the shorter one, or the two are equal. Example
                    // with size 4, startIndex 2 and items [50, 60, 70, 40]: 40 goes to scratch,
                    // the head shifts right to give [50, 50, 60, 70], and 40 is restored at slot
                    // 0. System.arraycopy copies overlapping ranges as if through a temporary
                    // copy, which makes the in-place shift correct.
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, 0); // clean
                }
                // The rotation leaves the array in the -1 layout, so startIndex must be reset, or
                // toBufferIndex would apply the old offset a second time.
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        /**
         * Exposes the mode marker so that callers reading the raw array from getItemsArray(false)
         * can locate the oldest value.
         */
        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * Writes size, the array length, the whole array including unused slots, capacity and
         * startIndex, in that order. A reader must consume them in the same order to rebuild the
         * ring layout without normalizing.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeLongArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        /**
         * Overwrites size consecutive logical positions, starting at position, with values taken
         * from the start of the given array. The copy is split when the target crosses the
         * physical end of the array. Example with size 4 and startIndex 1: position 1 with 2
         * values maps to slot 3 with end slot 1, and since 1 <= 3, values[0] goes to slot 3 and
         * values[1] to slot 0.
         */
        @Override
        protected void setRange(final int position, final long[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            // The end is the slot of position + size, one past the last written slot. In the
            // wrapped mode, an end equal to or before the start therefore means the range crosses
            // the end of the array.
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        /**
         * Converts count values, beginning at logical fromIndex, into dstValues after resizing it
         * to count. As with the index-list overload, startIndex is passed along and the array is
         * left unrotated here.
         */
        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        /**
         * Writes at the slot from nextWriteIndex, which has already advanced startIndex in the
         * wrapped mode. size grows until it reaches capacity and then stays there, so each add on
         * a full buffer drops the oldest value. The method returns true in every case.
         */
        @Override
        protected boolean add(long value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        /**
         * Appends the first size entries of values, keeping only the newest capacity of them when
         * more are given. nextWriteIndex is called once to get the first slot. The three branches
         * then place the whole block and set size and startIndex directly, instead of looping over
         * add.
         */
        @Override
        protected boolean addRange(long[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            // More values than capacity: only the last capacity values survive, copied to slots 0
            // onward in order, so the result is already in the -1 mode. Example with capacity 4
            // and the 6 values 1 to 6: the values 3, 4, 5 and 6 fill the array.
            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                // From the -1 mode this branch cannot complete filling, because the block stops
                // short of the array end. The last written slot is therefore recorded only when
                // the buffer was already full. Example with capacity 4, full and startIndex 0,
                // adding 2 values: nextWriteIndex gives 1, slots 1 and 2 are written, and
                // startIndex becomes 2.
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                // The block reaches or crosses the physical end: remainingToEnd values fill up to
                // the end and the rest wrap to slot 0. Example with capacity 4 holding 3 values in
                // the -1 mode, adding x, y and z: index is 3, remainingToEnd is 1 and remainder is
                // 2, so x goes to slot 3 and y and z to slots 0 and 1. size becomes 4 and
                // startIndex 1, which makes slot 2 the oldest. When the block ends exactly at the
                // array end, remainder is 0 and startIndex becomes -1, matching an oldest-first
                // layout.
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        /**
         * Positional insertion is rejected, so values enter only at the write end through add and
         * addRange.
         */
        @Override
        protected boolean insert(int position, long value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, long[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        /**
         * Removes size values starting at a logical position, then zeroes the slots from the new
         * size up to the old size. When the mapped end lies at or before the mapped start,
         * startIndex is lowered by the end slot and the array is shifted left from the end slot.
         * Otherwise the values after the removed block are moved down over it. Example in the -1
         * mode with [a, b, c, d, e], removing 2 values from position 1: the end slot is 3, d and e
         * move to slots 1 and 2, and slots 3 and 4 are zeroed, giving [a, d, e, 0, 0].
         */
        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, 0);
        }
    }

    /**
     * Float ring buffer using the same startIndex rules, scratch sizing and write branches as the
     * date buffer, with values stored in a float array.
     */
    static class FloatFifoBuffer extends AbstractFloatBuffer
    {
        private final int capacity;

        private int startIndex;

        /**
         * Holds the shorter rotation segment as floats. Example: capacity 9 gives 4 slots, and the
         * shorter segment of a full 9-element split is at most 4.
         */
        private float[] scratch;

        public FloatFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            scratch = createArray(capacity / 2);
        }

        /**
         * Example with capacity 3, full and startIndex 2: startIndex becomes (2 + 1) % 3 = 0, so
         * slot 0, which holds the oldest value, is overwritten next.
         */
        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                startIndex = size;
            }
            return startIndex;
        }

        @Override
        protected float set(final int index, final float value) {
            final int i = toBufferIndex(index, size, startIndex);
            final float previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        /**
         * Example with size 3, startIndex 0 and items [4f, 2f, 3f]: position 0 reads slot 1 (2f),
         * and position 2 reads slot 0 (4f), the newest value.
         */
        @Override
        protected float getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        /**
         * Resetting startIndex together with size keeps nextWriteIndex in its filling branch until
         * capacity is reached again.
         */
        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        @Override
        public List<Float> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public float[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                // Example with size 5, startIndex 2 and items [6f, 7f, 8f, 4f, 5f]:
                // localStartIndex is 3 and secondCopyCount is 2, so the else branch stages 4f and
                // 5f, shifts the head right to give [6f, 7f, 6f, 7f, 8f], and restores them to
                // give [4f, 5f, 6f, 7f, 8f].
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, 0); // clean
                }
                else
                {
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, 0); // clean
                }
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * Same field order as the date buffer, with the array written as floats.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeFloatArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        @Override
        protected void setRange(final int position, final float[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        /**
         * Example with capacity 3: adds into an empty buffer give sizes 1, 2 and 3, and a fourth
         * add overwrites slot 0 while size stays 3.
         */
        @Override
        protected boolean add(float value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        @Override
        protected boolean addRange(float[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            // Example with capacity 3 and 7 values: values[4] to values[6] are kept in slots 0 to
            // 2.
            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        @Override
        protected boolean insert(int position, float value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, float[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        /**
         * Example in the -1 mode with [1f, 2f, 3f, 4f], removing 1 value from position 0: the
         * start slot is 0 and the end slot is 1, so 2f, 3f and 4f move down and slot 3 is zeroed.
         */
        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, 0);
        }
    }

    /**
     * Double ring buffer following the same slot mapping and write rules as the date buffer, with
     * values stored in a double array.
     */
    static class DoubleFifoBuffer extends AbstractDoubleBuffer
    {
        private final int capacity;

        private int startIndex;

        private double[] scratch;

        public DoubleFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            // Example: capacity 7 gives 3 scratch slots, and a full buffer splits into two
            // segments summing to 7, the shorter of which holds at most 3.
            scratch = createArray(capacity / 2);
        }

        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                startIndex = size;
            }
            return startIndex;
        }

        @Override
        protected double set(final int index, final double value) {
            final int i = toBufferIndex(index, size, startIndex);
            final double previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        /**
         * In the -1 mode the mapping is the identity, so getAt(2) on a buffer that has not yet
         * filled reads slot 2 directly.
         */
        @Override
        protected double getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        @Override
        public List<Double> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Example with size 6, startIndex 1 and items [7.0, 8.0, 3.0, 4.0, 5.0, 6.0]:
         * localStartIndex is 2 and secondCopyCount is 4, so 7.0 and 8.0 are staged, the tail moves
         * left, and they land at slots 4 and 5, giving [3.0, 4.0, 5.0, 6.0, 7.0, 8.0].
         */
        @Override
        public double[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, 0); // clean
                }
                else
                {
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, 0); // clean
                }
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * Serializes with writeDoubleArray between the array length and capacity; readers must
         * keep that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeDoubleArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        /**
         * In the -1 mode positions equal slots, so setRange(2, v, 2) on size 5 writes slots 2 and
         * 3, since the end slot 4 lies after the start.
         */
        @Override
        protected void setRange(final int position, final double[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        @Override
        protected boolean add(double value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        /**
         * Because nextWriteIndex runs before the branches, on a wrapped buffer startIndex has
         * already moved one slot ahead when the branch code reads index.
         */
        @Override
        protected boolean addRange(double[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        @Override
        protected boolean insert(int position, double value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, double[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        /**
         * Zeroing from the new size to the old size leaves the freed slots at 0 rather than
         * holding stale values.
         */
        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, 0);
        }
    }

    /**
     * Integer ring buffer with the same ring layout, normalization and write branches as the date
     * buffer, stored in an int array.
     */
    static class IntegerFifoBuffer extends AbstractIntegerBuffer
    {
        private final int capacity;

        private int startIndex;

        private int[] scratch;

        public IntegerFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            // Example: capacity 10 gives 5 scratch slots, and an even split of a full buffer into
            // 5 and 5 still fits.
            scratch = createArray(capacity / 2);
        }

        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                startIndex = size;
            }
            return startIndex;
        }

        /**
         * Example with size 4, startIndex 3 and items [10, 11, 12, 13]: set(0, 99) maps to (3 + 1
         * + 0) % 4 = 0, stores 99 there and returns 10.
         */
        @Override
        protected int set(final int index, final int value) {
            final int i = toBufferIndex(index, size, startIndex);
            final int previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        @Override
        protected int getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        @Override
        public List<Integer> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * When startIndex is size - 1, localStartIndex equals size and secondCopyCount is 0, so
         * the else branch copies nothing and moves the array onto itself; the array was already in
         * oldest-first order.
         */
        @Override
        public int[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, 0); // clean
                }
                else
                {
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, 0); // clean
                }
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * Uses writeIntArray for the values; the field order matches the other buffers.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeIntArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        @Override
        protected void setRange(final int position, final int[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        @Override
        protected boolean add(int value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        /**
         * Example with capacity 5, full in the -1 mode, adding 3 values: nextWriteIndex sets
         * startIndex to 0, the values fill slots 0 to 2, size stays 5, and startIndex becomes 2.
         */
        @Override
        protected boolean addRange(int[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                // Example with capacity 5, full and startIndex 2, adding 4 values: index is 3 and
                // remainingToEnd is 2, so values[0] and values[1] fill slots 3 and 4, values[2]
                // and values[3] wrap to slots 0 and 1, and startIndex becomes 1, leaving slot 2 as
                // the oldest.
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        @Override
        protected boolean insert(int position, int value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, int[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, 0);
        }
    }

    /**
     * Long ring buffer with the same layout and rules as the date buffer, stored in a long array.
     */
    static class LongFifoBuffer extends AbstractLongBuffer
    {
        private final int capacity;

        private int startIndex;

        private long[] scratch;

        public LongFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            // Example: capacity 3 gives 1 scratch slot, and a full buffer of 3 splits into 1 and
            // 2, so the staged segment has 1 element.
            scratch = createArray(capacity / 2);
        }

        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                startIndex = size;
            }
            return startIndex;
        }

        @Override
        protected long set(final int index, final long value) {
            final int i = toBufferIndex(index, size, startIndex);
            final long previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        @Override
        protected long getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        /**
         * Bumps version only when something was actually removed, because the empty case returns
         * first.
         */
        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        @Override
        public List<Long> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * Callers needing contiguous oldest-first data pass true and accept that the stored layout
         * changes. Callers passing false get the array untouched, together with the current
         * startIndex for mapping.
         */
        @Override
        public long[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, 0); // clean
                }
                else
                {
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, 0); // clean
                }
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * Uses writeLongArray between the array length and capacity.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeLongArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        @Override
        protected void setRange(final int position, final long[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        @Override
        protected boolean add(long value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        /**
         * Example with capacity 3, empty, adding 3 values: index is 0 and remainingToEnd is 3, so
         * the block is not smaller and takes the third branch with remainder 0. Size becomes 3 and
         * startIndex -1.
         */
        @Override
        protected boolean addRange(long[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        @Override
        protected boolean insert(int position, long value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, long[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        /**
         * The end slot is computed from the size before it is reduced, so both mapped slots refer
         * to the same layout.
         */
        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, 0);
        }
    }

    /**
     * Short ring buffer with the same ring rules as the date buffer, stored in a short array. It
     * differs in serialization, which delegates its leading fields to the superclass.
     */
    static class ShortFifoBuffer extends AbstractShortBuffer
    {
        private final int capacity;

        private int startIndex;

        private short[] scratch;

        public ShortFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            scratch = createArray(capacity / 2);
        }

        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                startIndex = size;
            }
            return startIndex;
        }

        @Override
        protected short set(final int index, final short value) {
            final int i = toBufferIndex(index, size, startIndex);
            final short previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        @Override
        protected short getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        /**
         * The zero is cast to short so that the short[] overload of Arrays.fill is chosen.
         */
        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, (short) 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        @Override
        public List<Short> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        /**
         * The cast literals in the scratch fills select the short[] overloads of Arrays.fill;
         * otherwise the rotation matches the other buffers.
         */
        @Override
        public short[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, (short) 0); // clean
                }
                else
                {
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, (short) 0); // clean
                }
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * The superclass writes the leading fields, and only capacity and startIndex are appended
         * here. A reader must take the superclass fields first, then these two in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        @Override
        protected void setRange(final int position, final short[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        @Override
        protected boolean add(short value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        /**
         * Example with capacity 2 and 5 values: only values[3] and values[4] are kept, in slots 0
         * and 1, and the buffer ends in the -1 mode.
         */
        @Override
        protected boolean addRange(short[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        @Override
        protected boolean insert(int position, short value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, short[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, (short) 0);
        }
    }

    /**
     * Byte ring buffer with the same ring rules as the date buffer, stored in a byte array.
     */
    static class ByteFifoBuffer extends AbstractByteBuffer
    {
        private final int capacity;

        private int startIndex;

        private byte[] scratch;

        public ByteFifoBuffer(int capacity) {
            super(capacity);

            startIndex = NORMALIZED_BASE_INDEX;
            this.capacity = capacity;
            scratch = createArray(capacity / 2);
        }

        private int nextWriteIndex()
        {
            // when start index is negative we're still enumerating the buffer until it is full
            if (startIndex < 0 && size != capacity)
            {
                return size;
            }

            // otherwise provide index wraparound as we write
            startIndex = ((startIndex + 1) % capacity);

            // edge case, scanning all the buffer so that it is full, switch back to normal mode
            if (startIndex > size)
            {
                startIndex = size;
            }
            return startIndex;
        }

        @Override
        protected byte set(final int index, final byte value) {
            final int i = toBufferIndex(index, size, startIndex);
            final byte previous = items[i];
            items[i] = value;
            version++;

            return previous;
        }

        @Override
        protected byte getAt(final int index) {
            final int i = toBufferIndex(index, size, startIndex);
            return items[i];
        }

        /**
         * The zero is cast to byte so that the byte[] overload of Arrays.fill is chosen.
         */
        @Override
        public void clear() {
            if (size <= 0) {
                return;
            }

            Arrays.fill(items, 0, size, (byte) 0);

            size = 0;
            startIndex = NORMALIZED_BASE_INDEX;
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues destination, final IntegerValues indices)
        {
            final int size = indices.size();
            destination.setSize(size);

            final double[] dstArray = destination.getItemsArray();
            final int[] indArray = indices.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dstArray, indArray, size);
        }

        @Override
        public List<Byte> subList(final int index, final int count) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public byte[] getItemsArray(final boolean normalizeData)
        {
            // nothing should be done in buffer is currently scanning
            if (normalizeData && startIndex >= 0)
            {
                final int localStartIndex = startIndex + 1;
                final int secondCopyCount = (size - localStartIndex);
                if (localStartIndex < secondCopyCount)
                {
                    System.arraycopy(items, 0, scratch, 0, localStartIndex); // copy hole to scratch
                    System.arraycopy(items, localStartIndex, items, 0, secondCopyCount); // move left
                    System.arraycopy(scratch, 0, items, secondCopyCount, localStartIndex); // move hole to tail
                    Arrays.fill(scratch, 0, localStartIndex, (byte) 0); // clean
                }
                else
                {
                    System.arraycopy(items, localStartIndex, scratch, 0, secondCopyCount); // copy right to scratch
                    System.arraycopy(items, 0, items, secondCopyCount, localStartIndex); // move full right
                    System.arraycopy(scratch, 0, items, 0, secondCopyCount); // copy scratch (right) to head
                    Arrays.fill(scratch, 0, secondCopyCount, (byte) 0); // clean
                }
                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
            }
            return items;
        }

        @Override
        public int getStartIndex()
        {
            return startIndex;
        }

        /**
         * Uses writeByteArray between the array length and capacity; the order of the other fields
         * matches the remaining buffers.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeByteArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }

        @Override
        protected void setRange(final int position, final byte[] values, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);

            if (endOffset <= i)
            {
                final int secondSize = this.size - i;
                System.arraycopy(values, 0, items, i, secondSize);
                System.arraycopy(values, secondSize, items, 0, endOffset);
            }
            else
            {
                System.arraycopy(values, 0, items, i, size);
            }
            version++;
        }

        @Override
        public void getDoubleValues(final DoubleValues dstValues, final int fromIndex, final int count)
        {
            dstValues.setSize(count);
            final double[] dptr = dstValues.getItemsArray();
            SciListUtil.instance().getValues(items, startIndex, dptr, fromIndex, count);
        }

        @Override
        protected boolean add(byte value)
        {
            final int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;
            return true;
        }

        /**
         * Example with capacity 4, holding 2 values in the -1 mode, adding 2 values: index is 2
         * and remainingToEnd is 2, so the block exactly reaches the end through the third branch.
         * remainder is 0, size becomes 4 and startIndex -1.
         */
        @Override
        protected boolean addRange(byte[] values, int size)
        {
            final int index = nextWriteIndex();
            final int remainingToEnd = capacity - index;

            if (size > capacity)
            {
                System.arraycopy(values, size - capacity, items, 0, capacity);

                startIndex = FifoBufferFactory.NORMALIZED_BASE_INDEX;
                this.size = capacity;
                version++;
            }
            else if (size < remainingToEnd)
            {
                System.arraycopy(values, 0, items, index, size);

                this.size = Math.min(this.size + size, capacity);
                startIndex = this.size < capacity ? NORMALIZED_BASE_INDEX : index + size - 1;
                version++;
            }
            else
            {
                final int remainder = size - remainingToEnd;

                System.arraycopy(values, 0, items, index, remainingToEnd);
                System.arraycopy(values, remainingToEnd, items, 0, remainder);

                this.size = Math.min(this.size + size, capacity);
                startIndex = remainder - 1;
                version++;
            }
            return true;
        }

        @Override
        protected boolean insert(int position, byte value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int position, byte[] values, int size)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected void removeRange(final int position, final int size)
        {
            final int i = toBufferIndex(position, this.size, startIndex);
            final int endOffset = toBufferIndex(position + size, this.size, startIndex);
            final int previousSize = this.size;
            this.size -= size;

            if (endOffset <= i)
            {
                startIndex -= endOffset;
                System.arraycopy(items, endOffset, items, 0, this.size);
            }
            else
            {
                final int secondSize = previousSize - endOffset;
                System.arraycopy(items, endOffset, items, i, secondSize);
            }

            Arrays.fill(items, this.size, previousSize, (byte) 0);
        }
    }

    /**
     * Date buffer that also answers ISmartList queries. set, clear, removeRange and addRange pass
     * straight through to the base, and insert and insertRange still reject input.
     */
    static class SmartDateFifoBuffer extends DateFifoBuffer implements ISmartList {

        public SmartDateFifoBuffer(int capacity) {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, long value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected long set(int index, long value) {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        /**
         * Searches on the millisecond value from Date.getTime, because the items are stored as
         * longs. coord must be a Date, or the cast throws ClassCastException.
         */
        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode) {
            final Date date = (Date)coord;
            // getItemsArray(true) rotates a wrapped buffer in place before the search, so a lookup
            // changes the physical layout and resets startIndex to -1. The search then covers
            // slots 0 to size - 1 in oldest-first order.
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, date.getTime(), searchMode);
        }

        /**
         * Returns true unconditionally; the stored values are not inspected.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Returns true unconditionally, without measuring the spacing of the stored values.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        protected void removeRange(int position, int size) {
            super.removeRange(position, size);
        }

        @Override
        protected boolean insertRange(int position, long[] values, int size) {
            // The base call throws UnsupportedOperationException before the next statement runs;
            // the throw that follows only gives the method a terminating statement.
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(long[] values, int size) {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(long value) {
            // The base add's result is discarded and true is returned; the base add also returns
            // true on every path.
            super.add(value);
            return true;
        }
    }

    /**
     * Float buffer with ISmartList queries; every mutator except insert and insertRange passes
     * through to the base.
     */
    static class SmartFloatFifoBuffer extends FloatFifoBuffer implements ISmartList
    {
        public SmartFloatFifoBuffer(int capacity)
        {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, float value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected float set(int index, float value)
        {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode)
        {
            // coord must be a Float. The boxed value goes to the search over the normalized array,
            // which loses its wrapped layout as in the date variant.
            final Float val = (Float)coord;
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, val, searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            // Constant true; the stored values are not checked for order.
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return true;
        }

        @Override
        protected void removeRange(int position, int size)
        {
            super.removeRange(position, size);
        }

        @Override
        protected boolean insertRange(int position, float[] values, int size)
        {
            // The base insertRange throws first, so no element is inserted and nothing after the
            // call takes effect.
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(float[] values, int size)
        {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(float value)
        {
            super.add(value);
            return true;
        }
    }

    /**
     * Byte buffer with ISmartList queries, built the same way as the other smart variants.
     */
    static class SmartByteFifoBuffer extends ByteFifoBuffer implements ISmartList
    {
        public SmartByteFifoBuffer(int capacity)
        {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, byte value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected byte set(int index, byte value)
        {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode)
        {
            // coord must be a Byte. The search runs over getItemsArray(true), so calling it resets
            // startIndex to -1 on a wrapped buffer.
            final Byte val = (Byte)coord;
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, val, searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            // Constant true, independent of the contents.
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return true;
        }

        @Override
        protected void removeRange(int position, int size)
        {
            super.removeRange(position, size);
        }

        @Override
        protected boolean insertRange(int position, byte[] values, int size)
        {
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(byte[] values, int size)
        {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(byte value)
        {
            // Always reports success, just as the base add does.
            super.add(value);
            return true;
        }
    }

    /**
     * Double buffer with ISmartList queries, passing mutators through to the base and rejecting
     * insertion.
     */
    static class SmartDoubleFifoBuffer extends DoubleFifoBuffer implements ISmartList
    {
        public SmartDoubleFifoBuffer(int capacity)
        {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, double value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected double set(int index, double value)
        {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode)
        {
            // coord must be a Double. The array is rotated to oldest-first order before the
            // search, which changes its stored layout.
            final Double val = (Double)coord;
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, val, searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            // Constant true, independent of the stored values.
            return true;
        }

        @Override
        protected void removeRange(int position, int size)
        {
            super.removeRange(position, size);
        }

        @Override
        protected boolean insertRange(int position, double[] values, int size)
        {
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(double[] values, int size)
        {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(double value)
        {
            super.add(value);
            return true;
        }
    }

    /**
     * Integer buffer with ISmartList queries, passing mutators through to the base and rejecting
     * insertion.
     */
    static class SmartIntegerFifoBuffer extends IntegerFifoBuffer implements ISmartList
    {
        public SmartIntegerFifoBuffer(int capacity)
        {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, int value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected void removeRange(int position, int size)
        {
            super.removeRange(position, size);
        }

        @Override
        protected int set(final int index, final int value) {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode)
        {
            // coord must be an Integer. The search covers slots 0 to size - 1 of the normalized
            // array.
            final Integer val = (Integer)coord;
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, val, searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return true;
        }

        @Override
        protected boolean insertRange(int position, int[] values, int size)
        {
            // Control never reaches past this call, because the base rejects every insert.
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(int[] values, int size)
        {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(int value)
        {
            super.add(value);
            return true;
        }
    }

    /**
     * Long buffer with ISmartList queries, passing mutators through to the base and rejecting
     * insertion.
     */
    static class SmartLongFifoBuffer extends LongFifoBuffer implements ISmartList
    {
        public SmartLongFifoBuffer(int capacity)
        {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, long value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected long set(int index, long value)
        {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode)
        {
            // coord must be a Long. Normalizing first means two consecutive searches on an
            // unchanged buffer see the same layout, because the second call finds startIndex
            // already at -1.
            final Long val = (Long)coord;
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, val, searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return true;
        }

        @Override
        protected void removeRange(int position, int size)
        {
            super.removeRange(position, size);
        }

        @Override
        protected boolean insertRange(int position, long[] values, int size)
        {
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(long[] values, int size)
        {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(long value)
        {
            super.add(value);
            return true;
        }
    }

    /**
     * Short buffer with ISmartList queries, passing mutators through to the base and rejecting
     * insertion.
     */
    static class SmartShortFifoBuffer extends ShortFifoBuffer implements ISmartList
    {
        public SmartShortFifoBuffer(int capacity)
        {
            super(capacity);
        }

        @Override
        protected boolean insert(int position, short value)
        {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected short set(int index, short value)
        {
            return super.set(index, value);
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public int findIndex(final Comparable coord, final SearchMode searchMode)
        {
            // coord must be a Short. As in the other smart variants, the search rotates a wrapped
            // array in place first.
            final Short val = (Short)coord;
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, val, searchMode);
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return true;
        }

        @Override
        protected void removeRange(int position, int size)
        {
            super.removeRange(position, size);
        }

        @Override
        protected boolean insertRange(int position, short[] values, int size)
        {
            super.insertRange(position, values, size);
            // unreachable: the base buffer rejects inserts
            throw null;
        }

        @Override
        protected boolean addRange(short[] values, int size)
        {
            return super.addRange(values, size);
        }

        @Override
        protected boolean add(short value)
        {
            super.add(value);
            return true;
        }
    }

    /**
     * Registry filled once in the static block. Keys are the boxed element classes plus Date, and
     * each value builds plain or smart buffers of the matching element type. The shown code only
     * writes to it during class initialization.
     */
    private static final HashMap<Class<?>, FifoListFactory<?>> typeFactories = new HashMap<Class<?>, FifoListFactory<?>>();

    /**
     * Seven entries are registered: Double, Float, Long, Integer, Short, Byte and Date. Each
     * factory's element type matches its key, which the unchecked casts in create and createSmart
     * depend on.
     */
    static
    {
        typeFactories.put(Double.class, new FifoListFactory<Double>() {
            @Override
            public ISciList<Double> createList(final int size) {
                return new DoubleFifoBuffer(size);
            }

            @Override
            public ISmartList<Double> createSmartList(final int size)
            {
                return new SmartDoubleFifoBuffer(size);
            }
        });

        typeFactories.put(Float.class, new FifoListFactory<Float>() {
            @Override
            public ISciList<Float> createList(final int size) {
                return new FloatFifoBuffer(size);
            }

            @Override
            public ISmartList<Float> createSmartList(final int size)
            {
                return new SmartFloatFifoBuffer(size);
            }
        });

        typeFactories.put(Long.class, new FifoListFactory<Long>() {
            @Override
            public ISciList<Long> createList(final int size) {
                return new LongFifoBuffer(size);
            }

            @Override
            public ISmartList<Long> createSmartList(final int size)
            {
                return new SmartLongFifoBuffer(size);
            }
        });

        typeFactories.put(Integer.class, new FifoListFactory<Integer>() {
            @Override
            public ISciList<Integer> createList(final int size) {
                return new IntegerFifoBuffer(size);
            }

            @Override
            public ISmartList<Integer> createSmartList(final int size)
            {
                return new SmartIntegerFifoBuffer(size);
            }
        });

        typeFactories.put(Short.class, new FifoListFactory<Short>() {
            @Override
            public ISciList<Short> createList(final int size) {
                return new ShortFifoBuffer(size);
            }

            @Override
            public ISmartList<Short> createSmartList(final int size)
            {
                return new SmartShortFifoBuffer(size);
            }
        });

        typeFactories.put(Byte.class, new FifoListFactory<Byte>() {
            @Override
            public ISciList<Byte> createList(final int size) {
                return new ByteFifoBuffer(size);
            }

            @Override
            public ISmartList<Byte> createSmartList(final int size)
            {
                return new SmartByteFifoBuffer(size);
            }
        });

        // Date keys map to buffers that store each date as a long; the smart variant compares
        // against Date.getTime values.
        typeFactories.put(Date.class, new FifoListFactory<Date>() {
            @Override
            public ISciList<Date> createList(final int size) {
                return new DateFifoBuffer(size);
            }

            @Override
            public ISmartList<Date> createSmartList(final int size)
            {
                return new SmartDateFifoBuffer(size);
            }
        });
    }

    /**
     * Looks clazz up by exact key, so subclasses or primitive class objects such as int.class find
     * no entry and cause an UnsupportedOperationException naming the class. size becomes the fixed
     * capacity of the returned buffer.
     */
    public static <T extends Comparable<T>> ISciList<T> create(final Class<T> clazz, final int size) {
        final FifoListFactory<?> factory = typeFactories.get(clazz);

        if (factory == null) {
            throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", clazz.getSimpleName()));
        }

        // Unchecked cast that holds because the factory found under clazz creates lists of that
        // same element type.
        return (ISciList<T>) factory.createList(size);
    }

    /**
     * Same lookup as create, but returns the variant that adds findIndex and the sorted and evenly
     * spaced flags. Its searches normalize the array before they run.
     */
    public static <T extends Comparable<T>> ISmartList<T> createSmart(final Class<T> clazz, final int size) {
        final FifoListFactory<?> factory = typeFactories.get(clazz);

        if (factory == null) {
            throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", clazz.getSimpleName()));
        }

        return (ISmartList<T>) factory.createSmartList(size);
    }

}

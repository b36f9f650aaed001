/*
 * Builds growable, array-backed lists of primitive values for seven element types, choosing the
 * implementation from the element's Class through a static map of per-type factories. Each type
 * has a plain list and a smart subclass of it. The plain list keeps raw values (Date as long) in
 * an items array with a separate size and bumps a version counter when it changes them. The smart
 * list overrides append, appendArray, insertAt and insertArray to run the plain version first,
 * then update a sorted-ascending flag, an evenly-spaced flag and the current spacing step from
 * only the new items and their neighbours. removeRange clears the evenly-spaced flag, and clear is
 * the only call that sets both flags back to true.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Static entry point only: callers pass an element Class and a capacity to create or createSmart
 * and receive a list for that type, built by the matching entry in factories.
 */
public final class SciListFactory
{
    /**
     * Keyed by the exact Class object, so only the seven classes registered below are found; a
     * subclass, for example a Date subtype, has no entry and the create methods throw. The map is
     * filled once in the static initializer and only read afterwards.
     */
    private static final HashMap<Class<?>, FifoListFactory<?>> factories = new HashMap<Class<?>, FifoListFactory<?>>();

    /**
     * Registers one anonymous FifoListFactory per element type. Each one makes both the plain list
     * through createList and the tracking list through createSmartList, so create and createSmart
     * share one lookup and differ only in which of the two methods they call.
     */
    static
    {
        // Double maps to DoubleList and SmartDoubleList, both backed by a double[].
        factories.put(Double.class, new FifoListFactory<Double>()
        {
            @Override
            public ISciList<Double> createList(final int capacity)
            {
                return new DoubleList(capacity);
            }

            @Override
            public ISmartList<Double> createSmartList(final int capacity)
            {
                return new SmartDoubleList(capacity);
            }
        });

        factories.put(Float.class, new FifoListFactory<Float>()
        {
            @Override
            public ISciList<Float> createList(final int capacity)
            {
                return new FloatList(capacity);
            }

            @Override
            public ISmartList<Float> createSmartList(final int capacity)
            {
                return new SmartFloatList(capacity);
            }
        });

        factories.put(Long.class, new FifoListFactory<Long>()
        {
            @Override
            public ISciList<Long> createList(final int capacity)
            {
                return new LongList(capacity);
            }

            @Override
            public ISmartList<Long> createSmartList(final int capacity)
            {
                return new SmartLongList(capacity);
            }
        });

        factories.put(Integer.class, new FifoListFactory<Integer>()
        {
            @Override
            public ISciList<Integer> createList(final int capacity)
            {
                return new IntegerList(capacity);
            }

            @Override
            public ISmartList<Integer> createSmartList(final int capacity)
            {
                return new SmartIntegerList(capacity);
            }
        });

        factories.put(Short.class, new FifoListFactory<Short>()
        {
            @Override
            public ISciList<Short> createList(final int capacity)
            {
                return new ShortList(capacity);
            }

            @Override
            public ISmartList<Short> createSmartList(final int capacity)
            {
                return new SmartShortList(capacity);
            }
        });

        factories.put(Byte.class, new FifoListFactory<Byte>()
        {
            @Override
            public ISciList<Byte> createList(final int capacity)
            {
                return new ByteList(capacity);
            }

            @Override
            public ISmartList<Byte> createSmartList(final int capacity)
            {
                return new SmartByteList(capacity);
            }
        });

        // Date maps to lists backed by a long[]; SmartDateList.findIndex turns the searched Date
        // into its getTime() value before the search.
        factories.put(Date.class, new FifoListFactory<Date>()
        {
            @Override
            public ISciList<Date> createList(final int capacity)
            {
                return new DateList(capacity);
            }

            @Override
            public ISmartList<Date> createSmartList(final int capacity)
            {
                return new SmartDateList(capacity);
            }
        });
    }

    /**
     * Returns a plain list for type with the given starting capacity; it keeps no order or spacing
     * flags. Any class not registered in the static block gets UnsupportedOperationException
     * naming the class.
     */
    public static <T extends Comparable<T>> ISciList<T> create(final Class<T> type, final int capacity)
    {
        // The unchecked cast holds because each key was stored with a factory for that same type,
        // for example Long.class with a FifoListFactory<Long>, so the returned list matches T.
        final FifoListFactory<T> factory = (FifoListFactory<T>) factories.get(type);
        if (factory != null)
        {
            return factory.createList(capacity);
        }
        // A null type also reaches this line, since HashMap.get(null) returns null when no null
        // key was stored, and then type.getSimpleName() throws NullPointerException instead.
        throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory",
                type.getSimpleName()));
    }

    /**
     * Same lookup as create, but the result also reports isDataSortedAscending and
     * isDataEvenlySpaced, which start true for the empty list and are kept current as items are
     * appended or inserted.
     */
    public static <T extends Comparable<T>> ISmartList<T> createSmart(final Class<T> type, final int capacity)
    {
        final FifoListFactory<T> factory = (FifoListFactory<T>) factories.get(type);
        if (factory != null)
        {
            return factory.createSmartList(capacity);
        }
        throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory",
                type.getSimpleName()));
    }

    /**
     * Date list that also tracks whether its stored long values are ascending and evenly spaced.
     * Rather than rescanning, each insert or append checks only the new block and the values on
     * either side of it, relying on the flags as they stood before for the rest of the list.
     */
    static class SmartDateList extends DateList implements ISmartList
    {
        /**
         * Last score from calculateIsEvenlySpaced; a positive score means the checked block was
         * evenly spaced, and the score is then compared with spacingStep as that block's own step.
         */
        private double evenSpacingScore;
        /**
         * True for an empty list; once false it stays false until clear, because both update
         * methods return at their first line when it is false.
         */
        private boolean sortedAscending = true;
        /**
         * Only reassigned by the update methods while it is still true, and removeRange forces it
         * false, so like sortedAscending it can only return to true through clear.
         */
        private boolean evenlySpaced = true;
        /**
         * Current gap between neighbouring values. It also sets the tolerance, spacingStep *
         * 0.000125, so a step of 1000 ms allows a difference of 0.125 ms.
         */
        private double spacingStep = 1.0;

        public SmartDateList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Has SciListUtil score count values from index against precision, keeps the score in
         * evenSpacingScore for the comparisons that follow in the caller, and treats any positive
         * score as evenly spaced.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * Same behaviour as DateList.replaceAt: swaps one value and returns the previous one. The
         * tracking fields are not recomputed, so values changed here, like those written by the
         * inherited overwriteArray, leave both flags as they were.
         */
        @Override
        protected long replaceAt(final int index, final long item)
        {
            final long[] array = this.items;
            final long value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Empties the storage through DateList.clear, then puts the three tracking fields back to
         * their initial values so the next items are judged from scratch.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * Searches the first size values through SciListUtil, handing over the current
         * sortedAscending flag together with the value and searchMode.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            // The item must be a Date, otherwise this cast throws ClassCastException; its
            // getTime() value is what gets compared with the stored longs.
            final Date dateItem = (Date) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, dateItem.getTime(), searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Taking values out cannot break ascending order, so sortedAscending is kept; the gap left
         * behind can break even spacing, so evenlySpaced is dropped every time, even for a zero
         * count or a removal at either end.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Runs after count values were inserted at index, so size already includes them. Order is
         * decided from the block and its two neighbours, spacing from the block's own step and the
         * gaps to those neighbours; the rest of the list is assumed to still meet the earlier
         * flags.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final long[] array = this.items;
            // One value is sorted on its own; a longer block is checked in full. For example
            // inserting [25, 27] at index 2 of [10, 20, 30] gives [10, 20, 25, 27, 30]: the block
            // is sorted, 25 >= 20 and 27 <= 30, so sortedAscending stays true.
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            // The left test is skipped when the block starts the list, and the right test when its
            // last index is size - 1, so no slot outside the stored values is read.
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            // sortedAscending was stored before this test, so a list that has just become unsorted
            // still has its spacing checked once more in this call.
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single value has no inner gap and passes here, leaving only its neighbour gaps to
            // test; a longer block needs a positive score, which also leaves the block's step in
            // evenSpacingScore.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // With older values present, a block that has its own step must agree with the
            // existing spacingStep within precision. For example spacingStep 10 gives precision
            // 0.00125, so a block scoring 10.002 clears the flag.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // Gap between the first inserted value and the one before it.
            if (index > 0)
            {
                // prev is a double, so the subtraction is done in double arithmetic; long values
                // convert exactly while their magnitude stays within 2^53.
                double prev = array[index - 1];
                long cur = array[index];
                double step = (cur - prev);
                // With three or more values the gap must match the known step within precision and
                // then replaces it. With exactly two there is no earlier step to compare, so the
                // gap becomes the step unless it is zero: [5] then 8 at index 1 gives step 3,
                // while a second 5 marks the list as uneven.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            // The block does not reach the end, so the gap from its last value to the next one is
            // checked with the same two-value and three-or-more rules.
            if (index + count - 1 < this.size - 1)
            {
                double prev = array[index + count - 1];
                long cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // Every path that gets here leaves the right-hand gap as the new step.
                this.spacingStep = step;
            }
            else
            {
                // The block ends the list, so there is no right-hand gap; the step is taken from
                // evenSpacingScore, which holds the block's own step when count >= 2 and the 1.0
                // set above for a single value.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Runs after count values were added at the end, so they occupy [size - count, size). Only
         * a left neighbour can exist, so the checks are those of updateSpacingForRange without the
         * right-hand gap.
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            // startInx is 0 exactly when the list was empty before the append, which the last
            // branch uses to tell a first fill from an extension.
            int startInx = curSize - count;
            long[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // The appended block keeps the order if it is sorted and its first value is not below
            // the previous last value; for example [100, 200] followed by 150 gives 150 < 200, and
            // sortedAscending becomes false.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && array[startInx] < array[startInx - 1]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // For example with spacingStep 1000, appending the block [3000, 4000, 5000], which
            // scores 1000, passes; a block scoring 2000 clears evenlySpaced.
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // Joining gap between the previous last value and the first new one. With [0, 1000,
            // 2000] and step 1000, appending 3000 gives gap 1000 and keeps the flag; appending
            // 3100 gives 1100, beyond precision 0.125, and clears it.
            if (startInx > 0)
            {
                double prev = array[startInx - 1];
                long cur = array[startInx];
                double step = (cur - prev);
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            else
            {
                // First fill of an empty list: the step is the block's own step, or 1.0 for one
                // value; when a second single value with a nonzero gap follows, the two-value rule
                // above replaces that 1.0 with the real gap.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * The base insert runs first so the value and the new size are in place before the update
         * reads them; the base result is ignored and true is always returned.
         */
        @Override
        protected boolean insertAt(final int index, final long item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Same order for a block: storage first, then the update over [startIndex, startIndex +
         * count).
         */
        @Override
        protected boolean insertArray(final int startIndex, final long[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends the block first; the update then finds it through size and rangeLength.
         */
        @Override
        protected boolean appendArray(final long[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Single-value append followed by the one-value update.
         */
        @Override
        protected boolean append(final long item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }

    /**
     * Plain growable list over a long[] items array with a separate size; values live in [0,
     * size). removeRange and clear zero the slots they vacate, and every call that changes stored
     * values increments version.
     */
    static class DateList extends AbstractDateBuffer
    {
        public DateList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Writes one slot and returns what it held; the index is checked only against the array
         * length, not against size.
         */
        @Override
        protected long replaceAt(final int index, final long item)
        {
            final long[] array = this.items;
            final long value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }

        /**
         * Grows items only when its length is below min. The new length is twice the old one, 4
         * for an empty array, or min when that is larger: length 4 with min 5 gives 8, length 10
         * with min 35 gives 35. The first size values are copied across.
         */
        private void ensureCapacity(final int min)
        {
            final long[] list = items;
            final int len = list.length;
            if (len < min)
            {
                // If doubling overflows int the result is negative, and the next test then
                // replaces it with min.
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            long[] dest = new long[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new long[0];
                        }
                    }
                }
                else
                {
                    // Reached only if the computed length is below size, where the new array could
                    // not hold the current values.
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Zeroes only the used slots and resets size, keeping the allocated array. An empty list
         * is left alone and its version does not change.
         */
        @Override
        public void clear()
        {
            long[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, 0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Works on a local copy of size, grows only when the array is full, stores at the old size
         * and writes the incremented size back. A full array of 4 becomes 8 before the fifth value
         * is stored.
         */
        @Override
        protected boolean append(final long item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * index may be 0 to size and is not checked here. The array grows first when full so the
         * shift below has a free slot.
         */
        @Override
        protected boolean insertAt(final int index, final long item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            // Moves the tail one slot right; System.arraycopy copies overlapping ranges as if
            // through a temporary array. Inserting at size shifts nothing and acts as an append.
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Grows to fit size + length, then copies the first length values of range after the
         * current ones; range must hold at least length values.
         */
        @Override
        protected boolean appendArray(final long[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * Opens a gap of count slots at startIndex by moving the tail right, then fills it from
         * itemsToAdd. For example [1, 2, 3] with startIndex 1 and [8, 9] gives [1, 8, 9, 2, 3].
         */
        @Override
        protected boolean insertArray(final int startIndex, final long[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * Replaces count values from startIndex in place; neither capacity nor size changes, so
         * the range has to lie within the stored values.
         */
        @Override
        protected void overwriteArray(final int startIndex, final long[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Deletes count values starting at index; a count of zero or less changes nothing and
         * leaves version as it was.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                // size becomes the new length first, so the copy moves the last size - index
                // values back to index. With size 6, index 1 and count 2: size becomes 4, the
                // values at 3 to 5 move to 1 to 3, and slots 4 and 5 are zeroed.
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                // Zeroes the count slots the values moved out of, so nothing stale is left past
                // size.
                Arrays.fill(items, size, size + count, 0);
                version++;
            }
        }

        /**
         * Copies [startIndex, endIndex) into a new DateList instead of returning a view. Bounds
         * outside 0 to size throw IndexOutOfBoundsException, a reversed range throws
         * IllegalArgumentException, and equal bounds give an empty list.
         */
        @Override
        public List<Date> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            DateList result = new DateList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            // The copy length is result.items.length, which matches endIndex - startIndex only
            // when the constructor allocates exactly the capacity it is given.
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1 for this list type; getDoubleValues passes the same -1 to SciListUtil.getValues.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Direct read with only the array bounds checked, so an index at or past size is not
         * rejected while it lies inside the array.
         */
        @Override
        protected long getAt(final int index)
        {
            return items[index];
        }

        /**
         * Resizes outputList to count, then has SciListUtil fill its backing array with count
         * values starting at startIndex. The array is fetched after setSize, so the one filled is
         * the one the resized output holds.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Gathers one value per entry of indexes, in their order; the output size is
         * indexes.size() and each index is used as given.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }

    /**
     * Same list mechanics as DateList over a byte[]; the differences are the element type and the
     * (byte)0 used when zeroing slots.
     */
    static class ByteList extends AbstractByteBuffer
    {
        public ByteList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Same growth rule as DateList.ensureCapacity: for example 16 slots needing 40 grow
         * straight to 40, because doubling to 32 is not enough.
         */
        private void ensureCapacity(final int min)
        {
            final byte[] list = items;
            final int len = list.length;
            if (len < min)
            {
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            byte[] dest = new byte[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new byte[0];
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Returns the byte that was replaced; version is bumped before the write.
         */
        @Override
        protected byte replaceAt(final int index, final byte item)
        {
            final byte[] array = this.items;
            final byte value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }

        /**
         * Clears the used prefix with (byte)0; the cast selects Arrays.fill(byte[], int, int,
         * byte), because an int 0 is not narrowed to byte in a method call.
         */
        @Override
        public void clear()
        {
            byte[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, (byte)0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Stores one byte at size, doubling the array first when it is full.
         */
        @Override
        protected boolean append(final byte item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * Shifts [index, size) right by one before storing; index is expected within 0 to size.
         */
        @Override
        protected boolean insertAt(final int index, final byte item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Copies length bytes from the start of range after the stored ones, growing first if
         * needed.
         */
        @Override
        protected boolean appendArray(final byte[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * Gap-then-fill insert as in DateList; with startIndex equal to size the tail move copies
         * nothing and this behaves like appendArray.
         */
        @Override
        protected boolean insertArray(final int startIndex, final byte[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * In-place overwrite; size and capacity stay as they are.
         */
        @Override
        protected void overwriteArray(final int startIndex, final byte[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Removing the last count values skips the copy because index then equals the new size,
         * and only the zeroing runs.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                Arrays.fill(items, size, size + count, (byte)0);
                version++;
            }
        }

        /**
         * Returns a ByteList holding a copy of [startIndex, endIndex), after the same bounds
         * checks as DateList.subList.
         */
        @Override
        public List<Byte> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            ByteList result = new ByteList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1, as every list type in this factory returns.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Reads one byte with only the array bounds checked.
         */
        @Override
        protected byte getAt(final int index)
        {
            return items[index];
        }

        /**
         * Fills outputList with count values from startIndex, each byte handed to
         * SciListUtil.getValues to become one double.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Indexed gather into outputList, which is sized to the number of indexes first.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }


    /**
     * ByteList with the order and spacing tracking of SmartDateList; gaps are taken between bytes
     * promoted to int, so they cannot wrap.
     */
    static class SmartByteList extends ByteList implements ISmartList
    {
        /**
         * Last calculateIsEvenlySpaced score over byte values; positive means the block was evenly
         * spaced with that step.
         */
        private double evenSpacingScore;
        /**
         * Stays false until clear once set false, as the update methods stop at their first line.
         */
        private boolean sortedAscending = true;
        /**
         * Reassigned only while true; removeRange forces it false.
         */
        private boolean evenlySpaced = true;
        /**
         * Gap in byte units; a step of 2 gives a tolerance of 0.00025, so only exactly equal
         * integer gaps pass.
         */
        private double spacingStep = 1.0;

        public SmartByteList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Scores the byte block and keeps the score in evenSpacingScore for the caller.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * Replaces one byte without touching the tracking fields.
         */
        @Override
        protected byte replaceAt(final int index, final byte item)
        {
            final byte[] array = this.items;
            final byte value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Empties storage and restores the initial flags and the step of 1.0.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * The item must be a Byte or the cast throws ClassCastException; the search covers [0,
         * size) and receives sortedAscending.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            final Byte byteItem = (Byte) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, byteItem, searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Order survives a removal; even spacing is assumed lost.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Same steps as SmartDateList.updateSpacingForRange on byte values, run after count bytes
         * were inserted at index.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final byte[] array = this.items;
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            // For example inserting 6 at index 2 of [2, 4, 8] gives [2, 4, 6, 8]: 6 >= 4 and 6 <=
            // 8 keep the list ascending.
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single byte skips the block score and is judged only by its neighbour gaps.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A multi-byte block inserted into a non-empty list must have the same step as the
            // list.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // Both bytes are promoted to int before subtracting, so 127 - (-128) gives 255 rather
            // than a wrapped byte.
            if (index > 0)
            {
                byte prev = array[index - 1];
                byte cur = array[index];
                double step = (cur - prev);
                // Three or more values: the gap must match spacingStep; two values: a nonzero gap
                // becomes the step.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            // In the [2, 4, 6, 8] example with step 2, the left gap 6 - 4 = 2 and this right gap 8
            // - 6 = 2 both match, so evenlySpaced stays true.
            if (index + count - 1 < this.size - 1)
            {
                byte prev = array[index + count - 1];
                byte cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // The right-hand gap becomes the step on every path that reaches here.
                this.spacingStep = step;
            }
            else
            {
                // No right neighbour: the step comes from evenSpacingScore.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Append-only form of the byte update: the new block sits at the end, so only the left gap
         * is checked.
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            int startInx = curSize - count;
            byte[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // An appended byte below the previous last one clears sortedAscending until the next
            // clear.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && array[startInx] < array[startInx - 1]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single appended byte skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // Gap from the old last byte to the first new one, compared with spacingStep once
            // three values exist.
            if (startInx > 0)
            {
                byte prev = array[startInx - 1];
                byte cur = array[startInx];
                double step = (cur - prev);
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            else
            {
                // The list was empty: the step starts from the block's own step, or 1.0 for one
                // byte.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Inserts first, then updates from the new byte at index.
         */
        @Override
        protected boolean insertAt(final int index, final byte item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Inserts the block, then updates from [startIndex, startIndex + count).
         */
        @Override
        protected boolean insertArray(final int startIndex, final byte[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends, then updates from the last rangeLength bytes.
         */
        @Override
        protected boolean appendArray(final byte[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Appends one byte, then updates from it.
         */
        @Override
        protected boolean append(final byte item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }


    /**
     * Growable short[] list with the same mechanics as DateList; zeroing uses (short)0 so
     * Arrays.fill picks its short overload.
     */
    static class ShortList extends AbstractShortBuffer
    {
        public ShortList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Doubles the array, starting from 4 when empty, or jumps straight to min when doubling
         * falls short; for example 8 slots needing 9 become 16.
         */
        private void ensureCapacity(final int min)
        {
            final short[] list = items;
            final int len = list.length;
            if (len < min)
            {
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            short[] dest = new short[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new short[0];
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Returns the replaced short; index is not checked against size.
         */
        @Override
        protected short replaceAt(final int index, final short item)
        {
            final short[] array = this.items;
            final short value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }

        /**
         * Zeroes the used prefix and resets size, keeping capacity; an empty list is not touched.
         */
        @Override
        public void clear()
        {
            short[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, (short)0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Growth happens only when size reaches the array length, so most appends just store the
         * value and count it.
         */
        @Override
        protected boolean append(final short item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * Shifts the tail right by one to free slot index, growing first when full.
         */
        @Override
        protected boolean insertAt(final int index, final short item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Bulk append after a single capacity check for the whole range.
         */
        @Override
        protected boolean appendArray(final short[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * For example [1, 2, 3] with startIndex 0 and [7] gives [7, 1, 2, 3].
         */
        @Override
        protected boolean insertArray(final int startIndex, final short[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * Overwrites count shorts in place without changing size.
         */
        @Override
        protected void overwriteArray(final int startIndex, final short[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Closes the gap left by count removed shorts and zeroes the freed tail slots; a
         * non-positive count does nothing.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                Arrays.fill(items, size, size + count, (short)0);
                version++;
            }
        }

        /**
         * Copying subList with the same bound checks as DateList.subList.
         */
        @Override
        public List<Short> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            ShortList result = new ShortList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1, as for the other lists here.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Reads one short, checked only by the array bounds.
         */
        @Override
        protected short getAt(final int index)
        {
            return items[index];
        }

        /**
         * Converts count shorts from startIndex into outputList through SciListUtil.getValues.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Converts the shorts at the listed indexes, in order, into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }


    /**
     * ShortList with the order and spacing tracking of SmartDateList; gaps are computed on shorts
     * promoted to int.
     */
    static class SmartShortList extends ShortList implements ISmartList
    {
        /**
         * Last block score from calculateIsEvenlySpaced on short values.
         */
        private double evenSpacingScore;
        /**
         * Stays false until clear once any insert or append breaks the order.
         */
        private boolean sortedAscending = true;
        /**
         * Kept only while every update so far matched the step; removeRange sets it false.
         */
        private boolean evenlySpaced = true;
        /**
         * Gap in short units; its tolerance is spacingStep * 0.000125.
         */
        private double spacingStep = 1.0;

        public SmartShortList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Scores count shorts from index and records the score.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * One-slot replace that leaves the tracking fields unchanged.
         */
        @Override
        protected short replaceAt(final int index, final short item)
        {
            final short[] array = this.items;
            final short value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Resets storage and tracking so the next value starts a fresh check.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * Casts to Short, so passing another boxed type throws ClassCastException.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            final Short shortItem = (Short) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, shortItem, searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Keeps sortedAscending, since removal cannot reorder, and drops evenlySpaced.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Insert-time update for shorts, same order of checks as
         * SmartDateList.updateSpacingForRange.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final short[] array = this.items;
            // A block of one short is sorted by itself; longer blocks are checked by SciListUtil.
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            // For example inserting 5 at index 0 of [10, 20] gives [5, 10, 20]; there is no left
            // test and 5 <= 10, so the order holds.
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single short skips the block score and keeps evenSpacingScore at 1.0.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A block with its own step must share the list's step when older values exist.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // Left gap, computed in int arithmetic on the two shorts, so 32767 - (-32768) gives
            // 65535.
            if (index > 0)
            {
                short prev = array[index - 1];
                short cur = array[index];
                double step = (cur - prev);
                // Three or more values require a match within precision; two values take the
                // nonzero gap as the step.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            // Right gap to the following short, checked by the same rules.
            if (index + count - 1 < this.size - 1)
            {
                short prev = array[index + count - 1];
                short cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // The right-hand gap becomes the new step.
                this.spacingStep = step;
            }
            else
            {
                // Block at the end: the step is taken from evenSpacingScore.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Append-time update for shorts; the new block occupies [size - count, size).
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            int startInx = curSize - count;
            short[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // A first appended short lower than the previous last one ends the ascending state.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && array[startInx] < array[startInx - 1]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // One appended short passes without a block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A multi-short block must carry the existing step when the list already had values.
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // Joining gap between the old last short and the first new one.
            if (startInx > 0)
            {
                short prev = array[startInx - 1];
                short cur = array[startInx];
                double step = (cur - prev);
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            else
            {
                // Empty-list fill: the step starts from the block's score or 1.0.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Storage change first, then the single-value update.
         */
        @Override
        protected boolean insertAt(final int index, final short item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Storage change first, then the block update.
         */
        @Override
        protected boolean insertArray(final int startIndex, final short[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends the block, then checks the last rangeLength shorts.
         */
        @Override
        protected boolean appendArray(final short[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Appends one short, then checks it against the previous last value.
         */
        @Override
        protected boolean append(final short item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }


    /**
     * Growable int[] list with the same mechanics as DateList.
     */
    static class IntegerList extends AbstractIntegerBuffer
    {
        public IntegerList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Same growth rule as the other lists: 4 slots to start, then doubling, or min when
         * doubling is not enough.
         */
        private void ensureCapacity(final int min)
        {
            final int[] list = items;
            final int len = list.length;
            if (len < min)
            {
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            int[] dest = new int[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new int[0];
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Zeroes the used prefix and resets size; an empty list keeps its version.
         */
        @Override
        public void clear()
        {
            int[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, 0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Stores one int at size, growing first when full.
         */
        @Override
        protected boolean append(final int item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * Inserts at index by shifting the tail right; index must be within 0 to size.
         */
        @Override
        protected boolean insertAt(final int index, final int item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Bulk append after growing once for size + length.
         */
        @Override
        protected boolean appendArray(final int[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * For example [4, 5] with startIndex 1 and [9] gives [4, 9, 5].
         */
        @Override
        protected boolean insertArray(final int startIndex, final int[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * In-place overwrite of count ints; size does not change.
         */
        @Override
        protected void overwriteArray(final int startIndex, final int[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Closes the removed gap and zeroes the freed tail; non-positive counts are ignored.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                Arrays.fill(items, size, size + count, 0);
                version++;
            }
        }

        /**
         * Returns the previous int and bumps version; no size check.
         */
        @Override
        protected int replaceAt(final int index, final int item)
        {
            final int[] array = this.items;
            final int value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }

        /**
         * Copy of [startIndex, endIndex) in a new IntegerList, after the usual bound checks.
         */
        @Override
        public List<Integer> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            IntegerList result = new IntegerList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1, as for the other list types in this factory.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Reads one int with only the array bounds checked.
         */
        @Override
        protected int getAt(final int index)
        {
            return items[index];
        }

        /**
         * Converts count ints from startIndex into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Converts the ints at the listed indexes, in order, into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }

    /**
     * IntegerList with the order and spacing tracking of SmartDateList; gaps are computed in
     * double arithmetic, so extreme ints cannot wrap.
     */
    static class SmartIntegerList extends IntegerList implements ISmartList
    {
        /**
         * Last block score from calculateIsEvenlySpaced on int values.
         */
        private double evenSpacingScore;
        /**
         * Stays false until clear once the order breaks.
         */
        private boolean sortedAscending = true;
        /**
         * Stays false until clear once any step mismatch or removal occurs.
         */
        private boolean evenlySpaced = true;
        /**
         * Gap in int units; a step of 1 gives tolerance 0.000125.
         */
        private double spacingStep = 1.0;

        public SmartIntegerList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Scores count ints from index and keeps the score.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * One-slot replace that does not touch the tracking fields.
         */
        @Override
        protected int replaceAt(final int index, final int item)
        {
            final int[] array = this.items;
            final int value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Resets storage, flags and step together.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * Casts to Integer; another boxed type throws ClassCastException.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            final Integer intItem = (Integer) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, intItem, searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Removal keeps order but drops even spacing.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Insert-time update for ints, same checks as SmartDateList.updateSpacingForRange.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final int[] array = this.items;
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            // Both neighbour tests must hold along with the block's own order.
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single int skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A block with its own step must share the list's step when older values exist.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (index > 0)
            {
                // prev is a double, so cur - prev is computed in double: Integer.MAX_VALUE after
                // -1 gives 2147483648.0 instead of wrapping to a negative int.
                double prev = array[index - 1];
                int cur = array[index];
                double step = (cur - prev);
                // Three or more values require a match within precision; with two values the
                // nonzero gap becomes the step.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            // Right gap to the following int, checked by the same rules.
            if (index + count - 1 < this.size - 1)
            {
                double prev = array[index + count - 1];
                int cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // The right-hand gap becomes the step.
                this.spacingStep = step;
            }
            else
            {
                // Block at the end: the step is taken from evenSpacingScore.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Append-time update for ints; only the left gap of the new block is checked.
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            int startInx = curSize - count;
            int[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // For example [1, 2, 3] followed by [2, 5] fails because 2 < 3, even though the block
            // itself is sorted.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && array[startInx] < array[startInx - 1]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // One appended int skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A multi-int block must carry the list's existing step.
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (startInx > 0)
            {
                // Joining gap in double arithmetic, as in updateSpacingForRange.
                double prev = array[startInx - 1];
                int cur = array[startInx];
                double step = (cur - prev);
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            else
            {
                // Empty-list fill: the step is the block's score or 1.0.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Base insert first, then the one-value update.
         */
        @Override
        protected boolean insertAt(final int index, final int item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Base block insert first, then the block update.
         */
        @Override
        protected boolean insertArray(final int startIndex, final int[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends first, then checks the last rangeLength ints.
         */
        @Override
        protected boolean appendArray(final int[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Appends one int, then checks it.
         */
        @Override
        protected boolean append(final int item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }


    /**
     * Growable long[] list with the same mechanics as DateList.
     */
    static class LongList extends AbstractLongBuffer
    {
        public LongList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Same growth rule: 4 slots to start, then doubling, or min when that is larger.
         */
        private void ensureCapacity(final int min)
        {
            final long[] list = items;
            final int len = list.length;
            if (len < min)
            {
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            long[] dest = new long[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new long[0];
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Returns the replaced long; index is checked only by the array.
         */
        @Override
        protected long replaceAt(final int index, final long item)
        {
            final long[] array = this.items;
            final long value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Zeroes the used prefix and resets size; no change for an empty list.
         */
        @Override
        public void clear()
        {
            long[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, 0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Stores one long at size, growing first when full.
         */
        @Override
        protected boolean append(final long item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * Shifts the tail right by one to make room at index.
         */
        @Override
        protected boolean insertAt(final int index, final long item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Bulk append after one capacity check.
         */
        @Override
        protected boolean appendArray(final long[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * Gap-then-fill insert; startIndex equal to size behaves like an append.
         */
        @Override
        protected boolean insertArray(final int startIndex, final long[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * Overwrites count longs in place; size stays.
         */
        @Override
        protected void overwriteArray(final int startIndex, final long[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Closes the removed gap and zeroes the vacated tail slots.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                Arrays.fill(items, size, size + count, 0);
                version++;
            }
        }

        /**
         * Copy of [startIndex, endIndex) in a new LongList, after the usual bound checks.
         */
        @Override
        public List<Long> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            LongList result = new LongList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1, as for the other lists in this factory.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Reads one long, checked only by the array bounds.
         */
        @Override
        protected long getAt(final int index)
        {
            return items[index];
        }

        /**
         * Converts count longs from startIndex into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Converts the longs at the listed indexes, in order, into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }


    /**
     * LongList with the order and spacing tracking of SmartDateList, searching by the boxed Long
     * instead of a Date.
     */
    static class SmartLongList extends LongList implements ISmartList
    {
        /**
         * Last block score from calculateIsEvenlySpaced on long values.
         */
        private double evenSpacingScore;
        /**
         * Stays false until clear once the order breaks.
         */
        private boolean sortedAscending = true;
        /**
         * Stays false until clear once spacing breaks or a removal happens.
         */
        private boolean evenlySpaced = true;
        /**
         * Gap in long units, which also scales the tolerance.
         */
        private double spacingStep = 1.0;

        public SmartLongList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Scores count longs from index and keeps the score.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * Replaces one long; tracking fields are left as they were.
         */
        @Override
        protected long replaceAt(final int index, final long item)
        {
            final long[] array = this.items;
            final long value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }

        /**
         * Resets storage, flags and step together.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * Casts to Long; another boxed type throws ClassCastException.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            final Long longItem = (Long) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, longItem, searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Removal keeps order but drops even spacing.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Insert-time update for longs, same checks as SmartDateList.updateSpacingForRange.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final long[] array = this.items;
            // One long is sorted alone; a longer block is checked by SciListUtil.
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single long skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A block with its own step must match the list's step when older values exist.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (index > 0)
            {
                // Gap computed in double; exact while the longs stay within 2^53 in magnitude.
                double prev = array[index - 1];
                long cur = array[index];
                double step = (cur - prev);
                // Three or more values need a match within precision; two values take the nonzero
                // gap as the step.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            // Right gap to the following long, checked by the same rules.
            if (index + count - 1 < this.size - 1)
            {
                double prev = array[index + count - 1];
                long cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // The right-hand gap becomes the step.
                this.spacingStep = step;
            }
            else
            {
                // Block at the end: step from evenSpacingScore.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Append-time update for longs; only the join with the old last value is checked.
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            int startInx = curSize - count;
            long[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // The first appended long must not be below the previous last one.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && array[startInx] < array[startInx - 1]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single appended long skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A multi-long block must carry the existing step.
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (startInx > 0)
            {
                // Joining gap in double arithmetic.
                double prev = array[startInx - 1];
                long cur = array[startInx];
                double step = (cur - prev);
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) <= precision)
                    {
                        this.spacingStep = step;
                    }
                    else
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
            }
            else
            {
                // Empty-list fill: the step is the block's score or 1.0.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Base insert first, then the one-value update.
         */
        @Override
        protected boolean insertAt(final int index, final long item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Base block insert first, then the block update.
         */
        @Override
        protected boolean insertArray(final int startIndex, final long[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends first, then checks the last rangeLength longs.
         */
        @Override
        protected boolean appendArray(final long[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Appends one long, then checks it.
         */
        @Override
        protected boolean append(final long item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }


    /**
     * Growable float[] list with the same mechanics as DateList; an int 0 widens to float, so
     * Arrays.fill needs no cast here.
     */
    static class FloatList extends AbstractFloatBuffer
    {
        public FloatList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Same growth rule: 4 slots to start, doubling, or min when larger.
         */
        private void ensureCapacity(final int min)
        {
            final float[] list = items;
            final int len = list.length;
            if (len < min)
            {
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            float[] dest = new float[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new float[0];
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Returns the replaced float; no size check.
         */
        @Override
        protected float replaceAt(final int index, final float item)
        {
            final float[] array = this.items;
            final float value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Zeroes the used prefix and resets size; an empty list is untouched.
         */
        @Override
        public void clear()
        {
            float[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, 0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Stores one float at size, growing first when full.
         */
        @Override
        protected boolean append(final float item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * Shifts the tail right by one to make room at index.
         */
        @Override
        protected boolean insertAt(final int index, final float item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Bulk append after one capacity check.
         */
        @Override
        protected boolean appendArray(final float[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * Gap-then-fill insert of count floats at startIndex.
         */
        @Override
        protected boolean insertArray(final int startIndex, final float[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * Overwrites count floats in place; size stays.
         */
        @Override
        protected void overwriteArray(final int startIndex, final float[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Closes the removed gap and zeroes the vacated tail.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                Arrays.fill(items, size, size + count, 0);
                version++;
            }
        }

        /**
         * Copy of [startIndex, endIndex) in a new FloatList, after the usual bound checks.
         */
        @Override
        public List<Float> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            FloatList result = new FloatList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1, as for the other lists here.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Reads one float, checked only by the array bounds.
         */
        @Override
        protected float getAt(final int index)
        {
            return items[index];
        }

        /**
         * Converts count floats from startIndex into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Converts the floats at the listed indexes, in order, into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }


    /**
     * FloatList with the order and spacing tracking of SmartDateList; the neighbour-gap branches
     * adopt the gap as the step after both the mismatch and the zero-gap tests pass.
     */
    static class SmartFloatList extends FloatList implements ISmartList
    {
        /**
         * Last block score from calculateIsEvenlySpaced on float values.
         */
        private double evenSpacingScore;
        /**
         * Stays false until clear once the order breaks.
         */
        private boolean sortedAscending = true;
        /**
         * Stays false until clear once spacing breaks or a removal happens.
         */
        private boolean evenlySpaced = true;
        /**
         * Gap between floats, held as a double; the tolerance is 0.0125% of it.
         */
        private double spacingStep = 1.0;

        public SmartFloatList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Scores count floats from index and keeps the score.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * Replaces one float; tracking fields are left as they were.
         */
        @Override
        protected float replaceAt(final int index, final float item)
        {
            final float[] array = this.items;
            final float value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Resets storage, flags and step together.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * Casts to Float; another boxed type throws ClassCastException.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            final Float floatItem = (Float) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, floatItem, searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Removal keeps order but drops even spacing.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Insert-time update for floats, same checks as SmartDateList.updateSpacingForRange.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final float[] array = this.items;
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            // A NaN neighbour makes the >= or <= test false, so it clears sortedAscending.
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single float skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A block with its own step must match the list's step when older values exist.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (index > 0)
            {
                double prev = array[index - 1];
                float cur = array[index];
                // cur is widened to double before subtracting, so the gap is the exact difference
                // of the two widened floats.
                double step = (cur - prev);
                // Three or more values: a mismatch beyond precision clears the flag. Two values:
                // only a zero gap does. Either way the gap then becomes the step.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step == 0.0)
                {
                    evenlySpaced = false;
                    return;
                }
                this.spacingStep = step;
            }
            // Right gap to the following float, checked by the same rules.
            if (index + count - 1 < this.size - 1)
            {
                double prev = array[index + count - 1];
                float cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // The right-hand gap becomes the step.
                this.spacingStep = step;
            }
            else
            {
                // Block at the end: step from evenSpacingScore.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Append-time update for floats; only the join with the old last value is checked.
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            int startInx = curSize - count;
            float[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // !(a >= b) is also true when either value is NaN, so a NaN at the join clears
            // sortedAscending, where an a < b test would let it pass.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && !(array[startInx] >= array[startInx - 1]));
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single appended float skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A multi-float block must carry the existing step.
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (startInx > 0)
            {
                double prev = array[startInx - 1];
                float cur = array[startInx];
                double step = (cur - prev);
                // Three or more values need a match within precision; two values need a nonzero
                // gap. The gap then becomes the step.
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step == 0.0)
                {
                    evenlySpaced = false;
                    return;
                }
                this.spacingStep = step;
            }
            else
            {
                // Empty-list fill: the step is the block's score or 1.0.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Base insert first, then the one-value update.
         */
        @Override
        protected boolean insertAt(final int index, final float item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Base block insert first, then the block update.
         */
        @Override
        protected boolean insertArray(final int startIndex, final float[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends first, then checks the last rangeLength floats.
         */
        @Override
        protected boolean appendArray(final float[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Appends one float, then checks it.
         */
        @Override
        protected boolean append(final float item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }


    /**
     * Growable double[] list with the same mechanics as DateList.
     */
    static class DoubleList extends AbstractDoubleBuffer
    {
        public DoubleList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Same growth rule: 4 slots to start, doubling, or min when larger.
         */
        private void ensureCapacity(final int min)
        {
            final double[] list = items;
            final int len = list.length;
            if (len < min)
            {
                int num = (len == 0) ? 4 : (len * 2);
                if (num < min)
                {
                    num = min;
                }
                final int s = this.size;
                int capacity = num;
                if (capacity >= s)
                {
                    if (capacity != s)
                    {
                        if (capacity > 0)
                        {
                            double[] dest = new double[capacity];
                            if (s > 0)
                            {
                                System.arraycopy(list, 0, dest, 0, s);
                            }
                            this.items = dest;
                        }
                        else
                        {
                            this.items = new double[0];
                        }
                    }
                }
                else
                {
                    throw new IllegalArgumentException("capacity");
                }
            }
        }

        /**
         * Returns the replaced double; no size check.
         */
        @Override
        protected double replaceAt(final int index, final double item)
        {
            final double[] array = this.items;
            final double value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Zeroes the used prefix and resets size; an empty list is untouched.
         */
        @Override
        public void clear()
        {
            double[] array = this.items;
            int len = this.size;
            if (len > 0)
            {
                Arrays.fill(array, 0, len, 0);
                this.size = 0;
                this.version++;
            }
        }

        /**
         * Stores one double at size, growing first when full.
         */
        @Override
        protected boolean append(final double item)
        {
            int size = this.size;
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            items[size++] = item;
            this.size = size;
            this.version++;
            return true;
        }

        /**
         * Shifts the tail right by one to make room at index.
         */
        @Override
        protected boolean insertAt(final int index, final double item)
        {
            if (size == items.length)
            {
                ensureCapacity(size + 1);
            }
            if (index < size)
            {
                System.arraycopy(items, index, items, index + 1, size - index);
            }
            items[index] = item;
            size++;
            version++;
            return true;
        }

        /**
         * Bulk append after one capacity check.
         */
        @Override
        protected boolean appendArray(final double[] range, final int length)
        {
            ensureCapacity(size + length);
            System.arraycopy(range, 0, items, size, length);
            size += length;
            version++;
            return true;
        }

        /**
         * Gap-then-fill insert of count doubles at startIndex.
         */
        @Override
        protected boolean insertArray(final int startIndex, final double[] itemsToAdd, final int count)
        {
            ensureCapacity(size + count);
            System.arraycopy(items, startIndex, items, startIndex + count, size - startIndex);
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            size += count;
            version++;
            return true;
        }

        /**
         * Overwrites count doubles in place; size stays.
         */
        @Override
        protected void overwriteArray(final int startIndex, final double[] itemsToAdd, final int count)
        {
            System.arraycopy(itemsToAdd, 0, items, startIndex, count);
            version++;
        }

        /**
         * Closes the removed gap and zeroes the vacated tail.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            if (count > 0)
            {
                size -= count;
                if (index < size)
                {
                    System.arraycopy(items, index + count, items, index, size - index);
                }
                Arrays.fill(items, size, size + count, 0);
                version++;
            }
        }

        /**
         * Copy of [startIndex, endIndex) in a new DoubleList, after the usual bound checks.
         */
        @Override
        public List<Double> subList(final int startIndex, final int endIndex)
        {
            if (startIndex < 0 || endIndex > size)
            {
                throw new IndexOutOfBoundsException();
            }
            if (startIndex > endIndex)
            {
                throw new IllegalArgumentException();
            }

            DoubleList result = new DoubleList(endIndex - startIndex);
            result.size = endIndex - startIndex;
            System.arraycopy(this.items, startIndex, result.items, 0, result.items.length);
            return result;
        }

        /**
         * -1, as for the other lists here.
         */
        @Override
        public int getStartIndex()
        {
            return -1;
        }

        /**
         * Reads one double, checked only by the array bounds.
         */
        @Override
        protected double getAt(final int index)
        {
            return items[index];
        }

        /**
         * Copies count doubles from startIndex into outputList through SciListUtil.getValues.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, int startIndex, int count)
        {
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, startIndex, count);
        }

        /**
         * Copies the doubles at the listed indexes, in order, into outputList.
         */
        @Override
        public void getDoubleValues(DoubleValues outputList, IntegerValues indexes)
        {
            int count = indexes.size();
            outputList.setSize(count);
            double[] output = outputList.getItemsArray();
            SciListUtil.instance().getValues(this.items, -1, output, indexes.getItemsArray(), count);
        }
    }


    /**
     * DoubleList with the order and spacing tracking of SmartDateList, with the neighbour-gap
     * structure and NaN-aware join test of SmartFloatList.
     */
    static class SmartDoubleList extends DoubleList implements ISmartList
    {
        /**
         * Last block score from calculateIsEvenlySpaced on double values.
         */
        private double evenSpacingScore;
        /**
         * Stays false until clear once the order breaks.
         */
        private boolean sortedAscending = true;
        /**
         * Stays false until clear once spacing breaks or a removal happens.
         */
        private boolean evenlySpaced = true;
        /**
         * Gap between doubles; for example 0.5 gives tolerance 0.0000625.
         */
        private double spacingStep = 1.0;

        public SmartDoubleList(final int capacity)
        {
            super(capacity);
        }

        /**
         * Scores count doubles from index and keeps the score.
         */
        private boolean checkEvenlySpaced(final int index, final int count, double precision)
        {
            evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(items, index, count, precision);
            return evenSpacingScore > 0.0;
        }

        /**
         * Replaces one double; tracking fields are left as they were.
         */
        @Override
        protected double replaceAt(final int index, final double item)
        {
            final double[] array = this.items;
            final double value = array[index];
            this.version++;
            array[index] = item;
            return value;
        }


        /**
         * Resets storage, flags and step together.
         */
        @Override
        public void clear()
        {
            super.clear();
            sortedAscending = true;
            evenlySpaced = true;
            spacingStep = 1.0;
        }

        /**
         * Casts to Double; another boxed type throws ClassCastException.
         */
        @Override
        public int findIndex(final Comparable item, final SearchMode searchMode)
        {
            final Double doubleItem = (Double) item;
            return SciListUtil.instance().findIndex(items, 0, this.size, sortedAscending, doubleItem, searchMode);
        }

        @Override
        public boolean isDataEvenlySpaced()
        {
            return evenlySpaced;
        }

        @Override
        public boolean isDataSortedAscending()
        {
            return sortedAscending;
        }

        /**
         * Removal keeps order but drops even spacing.
         */
        @Override
        protected void removeRange(final int index, final int count)
        {
            super.removeRange(index, count);
            evenlySpaced = false;
        }

        /**
         * Insert-time update for doubles, same checks as SmartDateList.updateSpacingForRange.
         */
        private void updateSpacingForRange(final int index, final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            final double[] array = this.items;
            boolean sortedLocally = count == 1 || SciListUtil.instance().isSortedAscending(items, index, count);
            // A NaN neighbour makes the comparison false and clears sortedAscending.
            sortedAscending = sortedLocally
                    && (index == 0 || array[index] >= array[index - 1])
                    && (index + count - 1 >= this.size - 1 || array[index + count - 1] <= array[index + count]);
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single double skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(index, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A block with its own step must match the list's step when older values exist.
            if (this.size > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            // For example [0.0, 0.5, 1.0] with step 0.5 and 1.5 inserted at index 3: the left gap
            // is 0.5, within 0.0000625 of the step, so the flag stays true.
            if (index > 0)
            {
                double prev = array[index - 1];
                double cur = array[index];
                double step = (cur - prev);
                // Three or more values: a mismatch beyond precision clears the flag. Two values:
                // only a zero gap does. Either way the gap then becomes the step.
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step == 0.0)
                {
                    evenlySpaced = false;
                    return;
                }
                this.spacingStep = step;
            }
            // Right gap to the following double, checked by the same rules.
            if (index + count - 1 < this.size - 1)
            {
                double prev = array[index + count - 1];
                double cur = array[index + count];
                double step = cur - prev;
                if (this.size > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step != 0.0)
                {
                    this.spacingStep = step;
                }
                else
                {
                    evenlySpaced = false;
                    return;
                }
                // The right-hand gap becomes the step.
                this.spacingStep = step;
            }
            else
            {
                // Block at the end: step from evenSpacingScore.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Append-time update for doubles; only the join with the old last value is checked.
         */
        private void updateSpacingAfterAppend(final int count)
        {
            if (!sortedAscending)
            {
                return;
            }
            int curSize = this.size;
            int startInx = curSize - count;
            double[] array = this.items;
            boolean sortedLocally =
                    count == 1 ||
                            SciListUtil.instance().isSortedAscending(array, startInx, count);
            // Written as !(a >= b) so that a NaN at the join also clears sortedAscending.
            sortedAscending = sortedLocally &&
                    !(curSize > 1 && startInx > 0 && !(array[startInx] >= array[startInx - 1]));
            if (!evenlySpaced)
            {
                return;
            }
            // step used when the range holds a single item
            evenSpacingScore = 1.0;
            // precision is <0.0125% of the one value in a range of [0..1]
            double precision = spacingStep * 0.000125;
            // A single appended double skips the block score.
            evenlySpaced = count == 1 || checkEvenlySpaced(startInx, count, precision);
            if (!evenlySpaced)
            {
                return;
            }
            // A multi-double block must carry the existing step.
            if (curSize > count)
            {
                if (count >= 2)
                {
                    if (Math.abs(this.spacingStep - evenSpacingScore) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
            }
            if (startInx > 0)
            {
                double prev = array[startInx - 1];
                double cur = array[startInx];
                double step = (cur - prev);
                // Three or more values need a match within precision; two values need a nonzero
                // gap. The gap then becomes the step.
                if (curSize > 2)
                {
                    if (Math.abs(step - this.spacingStep) > precision)
                    {
                        evenlySpaced = false;
                        return;
                    }
                }
                else if (step == 0.0)
                {
                    evenlySpaced = false;
                    return;
                }
                this.spacingStep = step;
            }
            else
            {
                // Empty-list fill: the step is the block's score or 1.0.
                this.spacingStep = evenSpacingScore;
            }
        }

        /**
         * Base insert first, then the one-value update.
         */
        @Override
        protected boolean insertAt(final int index, final double item)
        {
            super.insertAt(index, item);
            updateSpacingForRange(index, 1);
            return true;
        }

        /**
         * Base block insert first, then the block update.
         */
        @Override
        protected boolean insertArray(final int startIndex, final double[] itemsToAdd, final int count)
        {
            super.insertArray(startIndex, itemsToAdd, count);
            updateSpacingForRange(startIndex, count);
            return true;
        }

        /**
         * Appends first, then checks the last rangeLength doubles.
         */
        @Override
        protected boolean appendArray(final double[] range, final int rangeLength)
        {
            super.appendArray(range, rangeLength);
            updateSpacingAfterAppend(rangeLength);
            return true;
        }

        /**
         * Appends one double, then checks it against the previous last value.
         */
        @Override
        protected boolean append(final double item)
        {
            super.append(item);
            updateSpacingAfterAppend(1);
            return true;
        }
    }
}

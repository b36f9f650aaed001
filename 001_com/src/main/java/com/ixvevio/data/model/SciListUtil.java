/*
 * Answers what the lists need to know about their backing arrays: where a value falls, whether
 * values ascend or step evenly, what their extremes are, and which values sit at given logical
 * indices of a possibly wrapped buffer. Callers reach the code only through the provider that
 * instance() returns. Each routine holds the behaviour for all six element types, so a change made
 * there reaches every overload. No routine checks start, count or indices against the array, so a
 * range outside it throws ArrayIndexOutOfBoundsException. Only copy writes, and only into the
 * caller's output array.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

import java.util.function.IntToDoubleFunction;

/**
 * Searches, scans and copies over the primitive arrays behind the lists. Each array overload reads
 * its values as doubles through one of the shared routines at the bottom.
 */
public final class SciListUtil
{
    /**
     * One provider serves every caller, and it has no fields, so sharing it carries no state
     * between calls.
     */
    private static final ISciListUtilProvider INSTANCE = new SciListUtilProvider();

    private SciListUtil()
    {
    }

    /**
     * Returns the same provider on every call.
     */
    public static ISciListUtilProvider instance()
    {
        return INSTANCE;
    }

    /**
     * The arrays are read in [start, start + count). findIndex returns, on sorted data, for
     * RoundDown the last index whose value is not above the one searched for, for RoundUp the
     * first whose value is not below it, for Nearest the closest; a value beyond the data gives
     * the index at that end. On unsorted data it returns the closest value on the side the mode
     * asks for, or -1 if there is none. getValues copies values by logical index; ringStartIndex
     * is the slot of a full FIFO buffer's newest value, or -1 for values in order from slot 0.
     * calculateIsEvenlySpaced returns the step between neighbours when every step is within
     * precision of the first, else -1.
     */
    public interface ISciListUtilProvider
    {
        int findIndex(byte[] array, int start, int count, boolean isSortedAscending, byte value, SearchMode searchMode);

        int findIndex(short[] array, int start, int count, boolean isSortedAscending, short value, SearchMode searchMode);

        int findIndex(int[] array, int start, int count, boolean isSortedAscending, int value, SearchMode searchMode);

        /**
         * Longs are compared as doubles, and above 2^53 not every long can be represented, so
         * neighbouring large values may compare equal and the search may stop on either of them.
         */
        int findIndex(long[] array, int start, int count, boolean isSortedAscending, long value, SearchMode searchMode);

        int findIndex(float[] array, int start, int count, boolean isSortedAscending, float value, SearchMode searchMode);

        int findIndex(double[] array, int start, int count, boolean isSortedAscending, double value, SearchMode searchMode);

        /**
         * startIndex picks the first logical index read, but output is still filled from its slot
         * 0.
         */
        void getValues(byte[] array, int ringStartIndex, double[] output, int startIndex, int count);

        void getValues(short[] array, int ringStartIndex, double[] output, int startIndex, int count);

        void getValues(int[] array, int ringStartIndex, double[] output, int startIndex, int count);

        void getValues(long[] array, int ringStartIndex, double[] output, int startIndex, int count);

        void getValues(float[] array, int ringStartIndex, double[] output, int startIndex, int count);

        void getValues(double[] array, int ringStartIndex, double[] output, int startIndex, int count);

        /**
         * indices needs at least count entries; they may be in any order or repeat, and each one
         * goes through the same ring mapping.
         */
        void getValues(byte[] array, int ringStartIndex, double[] output, int[] indices, int count);

        void getValues(short[] array, int ringStartIndex, double[] output, int[] indices, int count);

        void getValues(int[] array, int ringStartIndex, double[] output, int[] indices, int count);

        void getValues(long[] array, int ringStartIndex, double[] output, int[] indices, int count);

        void getValues(float[] array, int ringStartIndex, double[] output, int[] indices, int count);

        void getValues(double[] array, int ringStartIndex, double[] output, int[] indices, int count);

        /**
         * Equal neighbours count as ascending, and a range of fewer than two values is ascending.
         */
        boolean isSortedAscending(byte[] array, int start, int count);

        boolean isSortedAscending(short[] array, int start, int count);

        boolean isSortedAscending(int[] array, int start, int count);

        boolean isSortedAscending(long[] array, int start, int count);

        boolean isSortedAscending(float[] array, int start, int count);

        boolean isSortedAscending(double[] array, int start, int count);

        /**
         * Fewer than two values return 1.0, not -1.
         */
        double calculateIsEvenlySpaced(byte[] array, int start, int count, double precision);

        double calculateIsEvenlySpaced(short[] array, int start, int count, double precision);

        double calculateIsEvenlySpaced(int[] array, int start, int count, double precision);

        double calculateIsEvenlySpaced(long[] array, int start, int count, double precision);

        double calculateIsEvenlySpaced(float[] array, int start, int count, double precision);

        double calculateIsEvenlySpaced(double[] array, int start, int count, double precision);

        /**
         * An empty range returns negative infinity here, because the routine's start value
         * -Double.MAX_VALUE is out of float range when narrowed; the double overloads return
         * -Double.MAX_VALUE and Double.MAX_VALUE.
         */
        float maximum(float[] array, int start, int count);

        double maximum(double[] array, int start, int count);

        double minimum(double[] array, int start, int count);
    }

    /**
     * Each overload wraps its array in a lambda that widens one element to double, then passes it
     * on with its range arguments unchanged.
     */
    private static final class SciListUtilProvider implements ISciListUtilProvider
    {
        @Override
        public int findIndex(byte[] array, int start, int count, boolean isSortedAscending, byte value, SearchMode searchMode)
        {
            return search(i -> array[i], start, count, isSortedAscending, value, searchMode);
        }

        @Override
        public int findIndex(short[] array, int start, int count, boolean isSortedAscending, short value, SearchMode searchMode)
        {
            return search(i -> array[i], start, count, isSortedAscending, value, searchMode);
        }

        @Override
        public int findIndex(int[] array, int start, int count, boolean isSortedAscending, int value, SearchMode searchMode)
        {
            return search(i -> array[i], start, count, isSortedAscending, value, searchMode);
        }

        @Override
        public int findIndex(long[] array, int start, int count, boolean isSortedAscending, long value, SearchMode searchMode)
        {
            return search(i -> array[i], start, count, isSortedAscending, value, searchMode);
        }

        @Override
        public int findIndex(float[] array, int start, int count, boolean isSortedAscending, float value, SearchMode searchMode)
        {
            return search(i -> array[i], start, count, isSortedAscending, value, searchMode);
        }

        @Override
        public int findIndex(double[] array, int start, int count, boolean isSortedAscending, double value, SearchMode searchMode)
        {
            return search(i -> array[i], start, count, isSortedAscending, value, searchMode);
        }

        @Override
        public void getValues(byte[] array, int ringStartIndex, double[] output, int startIndex, int count)
        {
            // A null indices selects the contiguous form of copy, which reads logical indices
            // startIndex to startIndex + count - 1.
            copy(i -> array[i], array.length, ringStartIndex, output, null, startIndex, count);
        }

        @Override
        public void getValues(short[] array, int ringStartIndex, double[] output, int startIndex, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, null, startIndex, count);
        }

        @Override
        public void getValues(int[] array, int ringStartIndex, double[] output, int startIndex, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, null, startIndex, count);
        }

        @Override
        public void getValues(long[] array, int ringStartIndex, double[] output, int startIndex, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, null, startIndex, count);
        }

        @Override
        public void getValues(float[] array, int ringStartIndex, double[] output, int startIndex, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, null, startIndex, count);
        }

        @Override
        public void getValues(double[] array, int ringStartIndex, double[] output, int startIndex, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, null, startIndex, count);
        }

        @Override
        public void getValues(byte[] array, int ringStartIndex, double[] output, int[] indices, int count)
        {
            // The 0 passed as startIndex has no effect, because copy reads indices[i] whenever
            // indices is non-null.
            copy(i -> array[i], array.length, ringStartIndex, output, indices, 0, count);
        }

        @Override
        public void getValues(short[] array, int ringStartIndex, double[] output, int[] indices, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, indices, 0, count);
        }

        @Override
        public void getValues(int[] array, int ringStartIndex, double[] output, int[] indices, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, indices, 0, count);
        }

        @Override
        public void getValues(long[] array, int ringStartIndex, double[] output, int[] indices, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, indices, 0, count);
        }

        @Override
        public void getValues(float[] array, int ringStartIndex, double[] output, int[] indices, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, indices, 0, count);
        }

        @Override
        public void getValues(double[] array, int ringStartIndex, double[] output, int[] indices, int count)
        {
            copy(i -> array[i], array.length, ringStartIndex, output, indices, 0, count);
        }

        @Override
        public boolean isSortedAscending(byte[] array, int start, int count)
        {
            return isAscending(i -> array[i], start, count);
        }

        @Override
        public boolean isSortedAscending(short[] array, int start, int count)
        {
            return isAscending(i -> array[i], start, count);
        }

        @Override
        public boolean isSortedAscending(int[] array, int start, int count)
        {
            return isAscending(i -> array[i], start, count);
        }

        @Override
        public boolean isSortedAscending(long[] array, int start, int count)
        {
            return isAscending(i -> array[i], start, count);
        }

        @Override
        public boolean isSortedAscending(float[] array, int start, int count)
        {
            return isAscending(i -> array[i], start, count);
        }

        @Override
        public boolean isSortedAscending(double[] array, int start, int count)
        {
            return isAscending(i -> array[i], start, count);
        }

        @Override
        public double calculateIsEvenlySpaced(byte[] array, int start, int count, double precision)
        {
            return evenStep(i -> array[i], start, count, precision);
        }

        @Override
        public double calculateIsEvenlySpaced(short[] array, int start, int count, double precision)
        {
            return evenStep(i -> array[i], start, count, precision);
        }

        @Override
        public double calculateIsEvenlySpaced(int[] array, int start, int count, double precision)
        {
            return evenStep(i -> array[i], start, count, precision);
        }

        @Override
        public double calculateIsEvenlySpaced(long[] array, int start, int count, double precision)
        {
            return evenStep(i -> array[i], start, count, precision);
        }

        @Override
        public double calculateIsEvenlySpaced(float[] array, int start, int count, double precision)
        {
            return evenStep(i -> array[i], start, count, precision);
        }

        @Override
        public double calculateIsEvenlySpaced(double[] array, int start, int count, double precision)
        {
            return evenStep(i -> array[i], start, count, precision);
        }

        @Override
        public float maximum(float[] array, int start, int count)
        {
            // A float widened to double narrows back exactly, so a maximum found among the values
            // is returned unchanged.
            return (float) extreme(i -> array[i], start, count, 1);
        }

        @Override
        public double maximum(double[] array, int start, int count)
        {
            return extreme(i -> array[i], start, count, 1);
        }

        @Override
        public double minimum(double[] array, int start, int count)
        {
            return extreme(i -> array[i], start, count, -1);
        }
    }

    private static int search(IntToDoubleFunction array, int start, int count, boolean isSortedAscending, double value, SearchMode searchMode)
    {
        final int end = start + count;
        if (!isSortedAscending)
        {
            // With count 0 the loop never runs, so -1 comes back without a separate guard.
            int index = -1;
            double closest = Double.POSITIVE_INFINITY;
            for (int i = start; i < end; i++)
            {
                // A NaN element gives a NaN difference, which fails the distance test, so it is
                // never chosen; searching for NaN yields -1.
                final double difference = array.applyAsDouble(i) - value;
                // Example with values 2, 9, 5 and value 6: RoundDown rejects 9 and picks 5 at
                // index 2, RoundUp rejects 2 and 5 and picks 9 at index 1, and Nearest picks 5.
                final boolean wrongSide = searchMode == SearchMode.RoundDown && difference > 0
                        || searchMode == SearchMode.RoundUp && difference < 0;
                // Only a strictly smaller distance replaces the candidate, so on a tie the earlier
                // index stays: values 4 and 8 searched for 6 with Nearest give index 0.
                if (!wrongSide && Math.abs(difference) < closest)
                {
                    closest = Math.abs(difference);
                    index = i;
                }
            }
            return index;
        }
        // The sorted branch needs this guard because, with no values, the clamps below would
        // return start - 1 or start, neither inside the empty range.
        if (count == 0)
        {
            return -1;
        }
        // binary search for the first index whose value is not below the one searched for
        int low = start;
        // high is exclusive, so low can finish at end, meaning every value is below the one
        // searched for.
        int high = end;
        // Invariant: values before low are below the value searched for, and values from high on
        // are not.
        while (low < high)
        {
            // The unsigned shift halves the sum as an unsigned number, so the middle stays correct
            // even when low + high exceeds Integer.MAX_VALUE.
            final int middle = (low + high) >>> 1;
            if (array.applyAsDouble(middle) < value)
            {
                low = middle + 1;
            }
            else
            {
                high = middle;
            }
        }
        // The low < end test keeps the read inside the range. An exact match returns low for every
        // mode, which with repeated values is the first of them. For RoundUp, low == end means the
        // value is above all the data, and min clamps to the last index: values 1, 3, 5 and value
        // 6 give low 3 and index 2.
        if (searchMode == SearchMode.RoundUp || low < end && array.applyAsDouble(low) == value)
        {
            return Math.min(low, end - 1);
        }
        // Reached for RoundDown, or for Nearest when the value is above every element; low - 1 is
        // the last smaller value, and max clamps to start when there is none. Values 1, 3, 5 give
        // index 1 for value 4 and index 0 for value 0.
        if (searchMode == SearchMode.RoundDown || low == end)
        {
            return Math.max(low - 1, start);
        }
        // Only Nearest gets this far; with low at start there is no left neighbour. Otherwise the
        // return compares the distances to both neighbours and gives a tie to the lower index:
        // values 1, 3, 5 and value 4 give index 1.
        if (low == start)
        {
            return start;
        }
        // Nearest: the closer of the two neighbours of the value
        return value - array.applyAsDouble(low - 1) <= array.applyAsDouble(low) - value ? low - 1 : low;
    }

    /**
     * Copies count values into output: those at the given logical indices, or with indices null
     * those from startIndex on.
     */
    private static void copy(IntToDoubleFunction array, int length, int ringStartIndex, double[] output, int[] indices, int startIndex, int count)
    {
        // output needs room for count values.
        for (int i = 0; i < count; i++)
        {
            final int index = indices != null ? indices[i] : startIndex + i;
            // The array length and ringStartIndex go to FifoBufferFactory.toBufferIndex, which
            // turns the logical index into the slot actually read.
            output[i] = array.applyAsDouble(FifoBufferFactory.toBufferIndex(index, length, ringStartIndex));
        }
    }

    private static boolean isAscending(IntToDoubleFunction array, int start, int count)
    {
        // Only a strict drop fails, so equal neighbours pass; a comparison with NaN is false, so a
        // NaN neighbour never fails the test. Example: 1, 1, 2 is ascending and 1, 3, 2 is not.
        for (int i = start + 1; i < start + count; i++)
        {
            if (array.applyAsDouble(i) < array.applyAsDouble(i - 1))
            {
                return false;
            }
        }
        return true;
    }

    private static double evenStep(IntToDoubleFunction array, int start, int count, double precision)
    {
        if (count < 2)
        {
            return 1.0;
        }
        // The first step is the reference; each later step is measured against it, not against the
        // step before.
        final double step = array.applyAsDouble(start + 1) - array.applyAsDouble(start);
        for (int i = start + 2; i < start + count; i++)
        {
            // Example with 0, 2, 4, 6.1 and precision 0.05: the steps are 2, 2 and 2.1, and 2.1 is
            // 0.1 off, so -1 comes back; with precision 0.2 the result is 2.
            if (Math.abs(array.applyAsDouble(i) - array.applyAsDouble(i - 1) - step) > precision)
            {
                return -1;
            }
        }
        // Constant data returns a step of 0, and descending data returns a negative step.
        return step;
    }

    /**
     * The largest value for sign 1, the smallest for sign -1; NaN is left out.
     */
    private static double extreme(IntToDoubleFunction array, int start, int count, int sign)
    {
        // The start value is the far end of the finite range, -Double.MAX_VALUE for a maximum and
        // Double.MAX_VALUE for a minimum, and it is also what an empty range returns.
        double result = -sign * Double.MAX_VALUE;
        for (int i = start; i < start + count; i++)
        {
            final double value = array.applyAsDouble(i);
            // Multiplying both sides by sign turns the test into value < result when sign is -1,
            // so one loop serves both directions. Values 3, 7, 2 give 7 for sign 1 and 2 for sign
            // -1.
            if (value * sign > result * sign)
            {
                result = value;
            }
        }
        return result;
    }
}

/*
 * Exercises ISmartList lists from SciListFactory and FifoBufferFactory and the SciListUtil search
 * on a raw double array: growth, the sorted and evenly-spaced flags, range edits, SearchMode
 * rounding, and a four-slot FIFO dropping its oldest values.
 */
package com.ixvevio.data.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SciListTest
{
    @Test
    public void growableListGrowsAndTracksHowItsValuesAreSpread()
    {
        // The second argument, 2, is below the ten values the loop adds, so the list has to grow
        // past it.
        final ISmartList<Integer> list = SciListFactory.createSmart(Integer.class, 2);
        for (int i = 0; i < 10; i++)
        {
            list.add(i * 10);
        }
        assertTrue(list.isDataSortedAscending() && list.isDataEvenlySpaced());

        // 45 between 40 and 50 keeps the order but mixes steps of 5 and 10.
        list.add(5, 45);
        assertTrue(list.isDataSortedAscending());
        assertFalse(list.isDataEvenlySpaced());

        // Dropping the first two leaves 20 to 90; setRange then writes 100 over 90 at index 8 and
        // 110 at index 9, past the old end.
        list.removeRange(0, 2);
        list.setRange(8, new Integer[] {100, 110});
        assertEquals(Arrays.asList(20, 30, 40, 45, 50, 60, 70, 80, 100, 110), new ArrayList<>(list));
    }

    @Test
    public void sortedSearchRoundsToTheSideAskedForAndStopsAtTheEnds()
    {
        final ISmartList<Double> list = SciListFactory.createSmart(Double.class, 4);
        list.addRange(Arrays.asList(0d, 10d, 20d));

        // 14 lies between 10 at index 1 and 20 at index 2, nearer to 10.
        assertEquals(1, list.findIndex(14d, SearchMode.RoundDown));
        assertEquals(2, list.findIndex(14d, SearchMode.RoundUp));
        assertEquals(1, list.findIndex(14d, SearchMode.Nearest));
        // Sorted search clamps to the end indices, where the unsorted one returns -1.
        assertEquals(0, list.findIndex(-5d, SearchMode.RoundDown));
        assertEquals(2, list.findIndex(25d, SearchMode.RoundUp));
    }

    @Test
    public void subListCopiesTheValuesInItsRange()
    {
        final ISmartList<Double> list = SciListFactory.createSmart(Double.class, 4);
        list.addRange(Arrays.asList(0d, 10d, 20d));
        assertEquals(Arrays.asList(10d, 20d), new ArrayList<>(list.subList(1, 3)));
    }

    @Test
    public void unsortedSearchPicksTheClosestValueOnTheAskedSide()
    {
        final double[] values = {30, 0, 20, 10};
        final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();

        // Among 30, 0, 20, 10: the largest value not above 14 is 10 at index 3, 16 is nearest 20,
        // and nothing reaches 31.
        assertEquals(3, util.findIndex(values, 0, 4, false, 14d, SearchMode.RoundDown));
        assertEquals(2, util.findIndex(values, 0, 4, false, 16d, SearchMode.Nearest));
        assertEquals(-1, util.findIndex(values, 0, 4, false, 31d, SearchMode.RoundUp));
    }

    @Test
    public void fifoBufferKeepsTheNewestValuesWhenItWrapsAround()
    {
        final ISmartList<Double> fifo = FifoBufferFactory.createSmart(Double.class, 4);
        final DoubleValues values = new DoubleValues();
        fifo.addRange(new Double[] {1d, 2d, 3d});
        fifo.getDoubleValues(values, 0, 3);
        assertArrayEquals(new double[] {1, 2, 3}, Arrays.copyOf(values.getItemsArray(), 3), 0);

        fifo.add(4d);
        fifo.add(5d);
        fifo.add(6d);
        // Capacity 4: adding 4, 5, 6 to 1, 2, 3 pushes out 1 and 2.
        assertEquals(Arrays.asList(3d, 4d, 5d, 6d), new ArrayList<>(fifo));
        // Indices count from the oldest kept value, 3, so 1 to 3 reads 4, 5, 6.
        fifo.getDoubleValues(values, 1, 3);
        assertArrayEquals(new double[] {4, 5, 6}, Arrays.copyOf(values.getItemsArray(), 3), 0);
        assertEquals(2, fifo.findIndex(5d, SearchMode.Nearest));

        fifo.addRange(Arrays.asList(7d, 8d, 9d, 10d, 11d));
        assertEquals(Arrays.asList(8d, 9d, 10d, 11d), new ArrayList<>(fifo));
    }
}

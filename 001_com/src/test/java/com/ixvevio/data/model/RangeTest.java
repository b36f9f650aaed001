/*
 * Checks the range types directly: IndexRange definedness and unions, DoubleRange unions with NaN,
 * ranges that RangeFactory builds for Date and Integer, and cloning. Each test builds ranges,
 * applies one operation and reads the bounds back through the getters.
 */
package com.ixvevio.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/** Range arithmetic the data series, stacked series and axes rely on. */
public class RangeTest {

    @Test
    public void indexRangeIsUndefinedWhenEmptyOrBelowZero() {
        // A new IndexRange is undefined until bounds are set.
        IndexRange range = new IndexRange();
        assertFalse(range.getIsDefined());

        // the data series' "no index in view" marker
        range.setMinMax(-1, -1);
        assertFalse(range.getIsDefined());

        // setMinMaxDouble(2, 6) stores 2..6, so getDiff gives 6 - 2 = 4.
        range.setMinMaxDouble(2, 6);
        assertTrue(range.getIsDefined());
        assertEquals(4, range.getDiff().intValue());
    }

    @Test
    public void unionStartsFromTheFirstDefinedRangeAndSkipsUndefinedOnes() {
        // as VerticallyStackedSeriesCollection unions the visible indices of its series
        IndexRange union = new IndexRange();
        IndexRange series = new IndexRange();
        series.setMinMax(10, 19);
        // Trace: the union takes 10..19, skips -1..-1 as undefined, then 5..12 lowers only the
        // min, giving 5..19.
        union.union(series);
        series.setMinMax(-1, -1);
        union.union(series);
        series.setMinMax(5, 12);
        union.union(series);

        assertEquals(5, union.getMin().intValue());
        assertEquals(19, union.getMax().intValue());
    }

    @Test
    public void unionOfDoublesIgnoresNaNBounds() {
        DoubleRange range = new DoubleRange(1d, 3d);
        // A NaN bound makes the union skip the whole pair: the 10 does not raise the max, which
        // stays 3, and the next union lowers the min to -2.
        range.union(Double.NaN, 10d);
        range.union(-2d, 2d);

        assertEquals(-2d, range.getMinAsDouble(), 0);
        assertEquals(3d, range.getMaxAsDouble(), 0);
    }

    @Test
    public void rangesOfOtherTypesConvertThroughTheirMath() {
        IRange<Date> dates = RangeFactory.newRange(Date.class);
        // The Date range keeps whole milliseconds: 1000 becomes new Date(1000), and 5000.7 reads
        // back as 5000.
        dates.setMinMaxDouble(1000, 5000.7);
        assertEquals(new Date(1000), dates.getMin());
        assertEquals(5000d, dates.getMaxAsDouble(), 0);

        // a bound an int cannot hold leaves the range undefined rather than clamped
        ComparableRange<Integer> ints = (ComparableRange<Integer>) RangeFactory.newRange(Integer.class);
        // 1e12 is beyond Integer.MAX_VALUE (about 2.1e9), so the max is left null.
        ints.setMinMaxDouble(0, 1e12);
        assertNull(ints.getMax());
        assertFalse(ints.getIsDefined());
    }

    @Test
    public void aClonedRangeHasTheSameTypeAndChangesIndependently() {
        IRange<Double> visibleRange = RangeFactory.newRange(Double.class, 0d, 10d);
        // The clone is a separate DoubleRange, so setting it to 2..8 leaves the original at 0..10.
        IRange<Double> copy = RangeFactory.clone(visibleRange);
        copy.setMinMax(2d, 8d);

        assertTrue(copy instanceof DoubleRange);
        assertEquals(0d, visibleRange.getMin(), 0);
        assertEquals(10d, visibleRange.getMax(), 0);
    }
}

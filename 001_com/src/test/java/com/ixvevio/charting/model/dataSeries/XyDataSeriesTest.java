package com.ixvevio.charting.model.dataSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;

import org.junit.Test;

public class XyDataSeriesTest
{
    /**
     * Delta 0: the ranges are the exact minimum and maximum of the appended values.
     */
    private static void assertRange(double min, double max, IRange<?> range)
    {
        assertEquals(min, range.getMinAsDouble(), 0);
        assertEquals(max, range.getMaxAsDouble(), 0);
    }

    @Test
    public void seriesFilledLikeTheResultChartsGivesTheirXAndYRanges()
    {
        final double[] throughput = {12.5, 40.0, 7.25, 33.0, 18.0};
        final XyDataSeries<Integer, Double> series = new XyDataSeries<>(Integer.class, Double.class);
        for (int i = 0; i < throughput.length; i++)
        {
            series.append(i, throughput[i]);
        }

        assertRange(0, 4, series.getXRange());
        assertRange(7.25, 40.0, series.getYRange());
        final IndexRange lastThree = new IndexRange();
        lastThree.setMinMax(2, 4);
        // Indexes 2 to 4 inclusive hold 7.25, 33.0 and 18.0, so the windowed Y range is
        // 7.25..33.0.
        assertRange(7.25, 33.0, series.getWindowedYRange(lastThree, false));
    }

    @Test
    public void unsortedXIsRefusedUnlessAcceptedAndThenScannedForItsRange()
    {
        final XyDataSeries<Integer, Double> series = new XyDataSeries<>(Integer.class, Double.class);
        series.append(5, 1.0);
        // While the series is sorted, an X below the last one is refused rather than inserted.
        assertThrows(UnsupportedOperationException.class, () -> series.append(2, 1.0));

        series.setAcceptsUnsortedData(true);
        // Once unsorted data is accepted the range is no longer first and last X; 5 then 1 still
        // gives 1..5.
        series.append(1, 1.0);
        assertRange(1, 5, series.getXRange());
    }
}

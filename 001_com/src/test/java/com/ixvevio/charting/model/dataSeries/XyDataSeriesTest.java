/*
 * Checks XyDataSeries on three points: the X and Y ranges of appended points and of an index
 * window, and the refusal of out-of-order X values unless unsorted data is accepted. It also
 * checks a windowed Y range whose read waits on the series' write lock while values are removed.
 */
package com.ixvevio.charting.model.dataSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class XyDataSeriesTest
{
    /**
     * The tolerance is zero, so each range must hold exactly the appended values.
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
        // Indices 2 to 4 hold 7.25, 33.0 and 18.0, so this window spans 7.25 to 33.0, while the
        // whole series reaches 40.0.
        assertRange(7.25, 33.0, series.getWindowedYRange(lastThree, false));
    }

    @Test
    public void unsortedXIsRefusedUnlessAcceptedAndThenScannedForItsRange()
    {
        final XyDataSeries<Integer, Double> series = new XyDataSeries<>(Integer.class, Double.class);
        series.append(5, 1.0);
        // X 2 after X 5 breaks ascending order and is refused, so the series still holds only the
        // point at 5.
        assertThrows(UnsupportedOperationException.class, () -> series.append(2, 1.0));

        series.setAcceptsUnsortedData(true);
        series.append(1, 1.0);
        // The points at 5 and 1 give 1 to 5, although 1 was appended last.
        assertRange(1, 5, series.getXRange());
    }

    @Test
    public void valuesRemovedWhileAWindowWaitsForTheLockAreLeftOutOfItsRange() throws Exception
    {
        final XyDataSeries<Integer, Double> series = new XyDataSeries<>(Integer.class, Double.class);
        final double[] throughput = {1.0, 2.0, 3.0, 4.0, 40.0};
        for (int i = 0; i < throughput.length; i++)
        {
            series.append(i, throughput[i]);
        }
        final IndexRange all = new IndexRange();
        all.setMinMax(0, 4);
        final AtomicReference<IRange<Double>> window = new AtomicReference<>();
        final Thread reader = new Thread(() -> window.set(series.getWindowedYRange(all, false)));

        series.getLock().writeLock();
        try
        {
            reader.start();
            // Spins until the reader is parked on the lock, so the removal below happens after its
            // call began and before it reads any value.
            while (reader.getState() != Thread.State.WAITING)
            {
                Thread.sleep(1);
            }
            // The expected 1.0 to 2.0 shows this drops 3.0, 4.0 and 40.0, three values from index
            // 2, and that the 0 to 4 window is then taken over the two values left.
            series.removeRange(2, 3);
        }
        finally
        {
            series.getLock().writeUnlock();
        }
        reader.join();
        assertRange(1.0, 2.0, window.get());
    }
}

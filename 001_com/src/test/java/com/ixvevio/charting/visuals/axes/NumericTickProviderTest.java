package com.ixvevio.charting.visuals.axes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.DoubleRange;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ticks, their coordinates and labels as a numeric axis updates them before it is measured and drawn. */
@RunWith(RobolectricTestRunner.class)
public class NumericTickProviderTest {
    /**
     * A new axis for every test; the tick provider is the axis's own, so the axis settings drive
     * it.
     */
    private final NumericAxis axis = new NumericAxis();
    private final ITickProvider tickProvider = axis.getTickProvider();

    /**
     * The items array can be longer than the values it holds, so only size() items are taken.
     */
    private static double[] values(DoubleValues values) {
        return Arrays.copyOf(values.getItemsArray(), values.size());
    }

    @Test
    public void autoTicksUseTheSmallestRoundDeltaWithinMaxAutoTicks() {
        // A Y axis as the throughput charts set it up: 0..120 grown by 20% each side, 4 auto ticks,
        // 168 px high.
        new AxisTestSurface().attach(axis, false);
        axis.setOrientation(1);
        axis.setVisibleRange(new DoubleRange(-24d, 144d));
        axis.setMaxAutoTicks(4);
        ITickCoordinatesProvider coordinatesProvider = axis.getTickCoordinatesProvider();

        tickProvider.update();
        coordinatesProvider.update();

        // 168 / 4 = 42 rounds up to 50; only multiples inside the range are ticks.
        assertArrayEquals(new double[]{0, 50, 100}, values(tickProvider.getMajorTicks()), 1e-9);
        DoubleValues minor = tickProvider.getMinorTicks();
        // Minor ticks fall every 10 across the range, from -20 to 140: (140 + 20) / 10 + 1 = 17.
        assertEquals(17, minor.size());
        assertEquals(-20, minor.get(0), 1e-9);
        assertEquals(140, minor.get(16), 1e-9);
        // One pixel per unit, measured from the top: 0 lies 144 px down, 100 lies 44 px down.
        FloatValues major = coordinatesProvider.getMajorTickCoordinates();
        assertEquals(3, major.size());
        assertArrayEquals(new float[]{144, 94, 44}, Arrays.copyOf(major.getItemsArray(), 3), 1e-3f);
    }

    @Test
    public void explicitDeltasAreUsedWithoutAutoTicks() {
        axis.setVisibleRange(new DoubleRange(0.3, 2.0));
        axis.setAutoTicks(false);
        axis.setMajorDelta(0.5);
        axis.setMinorDelta(0.25);

        tickProvider.update();

        // Only multiples of the delta inside 0.3..2.0 count: majors start at 0.5, and minors skip
        // 0.25.
        assertArrayEquals(new double[]{0.5, 1, 1.5, 2}, values(tickProvider.getMajorTicks()), 1e-9);
        assertArrayEquals(new double[]{0.5, 0.75, 1, 1.25, 1.5, 1.75, 2}, values(tickProvider.getMinorTicks()), 1e-9);
    }

    @Test
    public void labelsFollowTheAxisTextFormatting() {
        Locale previous = Locale.getDefault();
        // Locale.US fixes "." as the decimal separator; the finally restores the default so other
        // tests keep theirs.
        Locale.setDefault(Locale.US);
        try {
            axis.setTextFormatting("0.0#");
            ILabelProvider labelProvider = axis.getLabelProvider();

            labelProvider.update();

            assertEquals("50.0", labelProvider.formatLabel(50d));
            // "0.0#" keeps one decimal and allows a second: 0.126 becomes 0.13 and 7 becomes 7.0.
            assertEquals("0.13", labelProvider.formatLabel(0.126));
            assertEquals("7.0", labelProvider.formatLabel(7));
        } finally {
            Locale.setDefault(previous);
        }
    }
}

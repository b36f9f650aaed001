package com.ixvevio.charting.visuals.axes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.DoubleRange;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** Ticks, their coordinates and labels as a numeric axis updates them before it is measured and drawn. */
public class NumericTickProviderTest {
    private final Map<String, Object> axisState = new HashMap<>();
    // Answers each getter of the axis from axisState.
    private final IAxisCore axis = (IAxisCore) Proxy.newProxyInstance(IAxisCore.class.getClassLoader(),
            new Class<?>[]{IAxisCore.class}, (proxy, method, args) -> axisState.get(method.getName()));
    private final NumericTickProvider tickProvider = new NumericTickProvider();

    private static double[] values(DoubleValues values) {
        return Arrays.copyOf(values.getItemsArray(), values.size());
    }

    @Test
    public void autoTicksUseTheSmallestRoundDeltaWithinMaxAutoTicks() {
        // A Y axis as the throughput charts set it up: 0..120 grown by 20% each side, 4 auto ticks.
        AxisParams params = new AxisParams();
        params.viewportDimension = 168;
        axisState.put("getVisibleRange", new DoubleRange(-24d, 144d));
        axisState.put("getAutoTicks", true);
        axisState.put("getMaxAutoTicks", 4);
        axisState.put("getMinorsPerMajor", 5);
        axisState.put("getTickProvider", tickProvider);
        axisState.put("getCurrentCoordinateCalculator", CoordinateCalculatorFactory.create(params, -24, 144));
        tickProvider.init(axis);
        DefaultTickCoordinatesProvider coordinatesProvider = new DefaultTickCoordinatesProvider();
        coordinatesProvider.init(axis);

        tickProvider.update();
        coordinatesProvider.update();

        // 168 / 4 = 42 rounds up to 50; only multiples inside the range are ticks.
        assertArrayEquals(new double[]{0, 50, 100}, values(tickProvider.getMajorTicks()), 1e-9);
        DoubleValues minor = tickProvider.getMinorTicks();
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
        axisState.put("getVisibleRange", new DoubleRange(0.3, 2.0));
        axisState.put("getAutoTicks", false);
        axisState.put("getMajorDelta", 0.5);
        axisState.put("getMinorDelta", 0.25);
        tickProvider.init(axis);

        tickProvider.update();

        assertArrayEquals(new double[]{0.5, 1, 1.5, 2}, values(tickProvider.getMajorTicks()), 1e-9);
        assertArrayEquals(new double[]{0.5, 0.75, 1, 1.25, 1.5, 1.75, 2}, values(tickProvider.getMinorTicks()), 1e-9);
    }

    @Test
    public void labelsFollowTheAxisTextFormatting() {
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            axisState.put("getTextFormatting", "0.0#");
            ILabelProvider labelProvider = new NumericLabelProvider();
            labelProvider.init(axis);

            labelProvider.update();

            assertEquals("50.0", labelProvider.formatLabel(50d));
            assertEquals("0.13", labelProvider.formatLabel(0.126));
            assertEquals("7.0", labelProvider.formatLabel(7));
        } finally {
            Locale.setDefault(previous);
        }
    }
}

package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.data.model.IRange;

/**
 * Ticks at whole multiples of the major and minor deltas inside the visible range. With auto
 * ticks the major delta is the smallest 1, 2 or 5 times a power of ten that gives at most
 * maxAutoTicks intervals over the range, and the minor delta is a minorsPerMajor-th of it.
 */
public class NumericTickProvider implements ITickProvider {
    // Tolerance, in deltas, for a tick that lands on a range end through rounding.
    private static final double EPSILON = 1e-9;

    /**
     * Reused on every update, so holders of the getters' results see each refill.
     */
    private final DoubleValues majorTicks = new DoubleValues();
    private final DoubleValues minorTicks = new DoubleValues();
    private IAxisCore axis;

    @Override
    public void init(IAxisCore axis) {
        this.axis = axis;
    }

    @Override
    public void update() {
        final IRange visibleRange = axis.getVisibleRange();
        final double min = visibleRange.getMinAsDouble();
        final double max = visibleRange.getMaxAsDouble();

        final double majorDelta;
        final double minorDelta;
        if (axis.getAutoTicks()) {
            // E.g. 0..100 with 10 max auto ticks: rough delta 10 stays 10, giving ticks 0, 10 ..
            // 100.
            majorDelta = niceDelta((max - min) / axis.getMaxAutoTicks());
            minorDelta = majorDelta / axis.getMinorsPerMajor();
        } else {
            majorDelta = ComparableUtil.toDouble(axis.getMajorDelta());
            minorDelta = ComparableUtil.toDouble(axis.getMinorDelta());
        }

        fillTicks(majorTicks, min, max, majorDelta);
        fillTicks(minorTicks, min, max, minorDelta);
    }

    @Override
    public DoubleValues getMajorTicks() {
        return majorTicks;
    }

    @Override
    public DoubleValues getMinorTicks() {
        return minorTicks;
    }

    /**
     * E.g. 42 gives 50, 0.3 gives 0.5, 20 stays 20.
     */
    private static double niceDelta(double roughDelta) {
        // 42 gives magnitude 10 and residual 4.2, which rounds up to 5. A rough delta of 0 gives 0
        // here and a negative one NaN; fillTicks turns both into no ticks.
        final double magnitude = Math.pow(10, Math.floor(Math.log10(roughDelta)));
        final double residual = roughDelta / magnitude;
        final double nice = residual <= 1 ? 1 : residual <= 2 ? 2 : residual <= 5 ? 5 : 10;
        return nice * magnitude;
    }

    /**
     * Each tick is index times delta, so rounding errors do not add up along the axis. A delta
     * that is not positive, or a range that is not finite, gives no ticks.
     */
    private static void fillTicks(DoubleValues ticks, double min, double max, double delta) {
        ticks.clear();
        // Written as !(delta > 0) so a NaN delta is turned away too.
        if (!(delta > 0) || Double.isInfinite(min) || Double.isInfinite(max)) {
            return;
        }
        final long first = (long) Math.ceil(min / delta - EPSILON);
        // Max 0.3 with delta 0.1 divides to 2.9999999999999996; without EPSILON the tick at 0.3
        // would be dropped.
        final long last = (long) Math.floor(max / delta + EPSILON);
        if (last < first) {
            return;
        }
        ticks.setSize((int) (last - first + 1));
        final double[] items = ticks.getItemsArray();
        for (long i = first; i <= last; i++) {
            items[(int) (i - first)] = i * delta;
        }
    }
}

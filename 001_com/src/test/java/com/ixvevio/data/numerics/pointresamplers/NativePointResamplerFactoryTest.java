/*
 * Runs eight fixed points, x 0 to 7 with y 5, 1, 9, 4, 2, 8, 3, 7, through the resampler the
 * factory gives for Integer x and Double y, and checks which indices and x and y values reach the
 * Point2DSeries. resample fixes every other argument, so the tests vary only the mode, the index
 * range and the viewport width.
 */
package com.ixvevio.data.numerics.pointresamplers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.model.SciListFactory;
import com.ixvevio.data.numerics.ResamplingMode;

import java.util.Arrays;

import org.junit.Test;

/** Resampling of a series' visible points into render-pass values, as the renderable series do it. */
public class NativePointResamplerFactoryTest {

    private final ISciList<Integer> x = SciListFactory.create(Integer.class, 16);
    private final ISciList<Double> y = SciListFactory.create(Double.class, 16);

    /**
     * JUnit makes a new instance per test, so each test starts from the same eight points.
     */
    public NativePointResamplerFactoryTest() {
        x.addAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7));
        y.addAll(Arrays.asList(5d, 1d, 9d, 4d, 2d, 8d, 3d, 7d));
    }

    private Point2DSeries resample(ResamplingMode mode, int min, int max, int viewport) {
        IndexRange range = new IndexRange();
        // Both ends are included: 2 to 5 selects four points.
        range.setMinMax(min, max);
        Point2DSeries output = new Point2DSeries();
        // The flags and the trailing 0 and 8 are the same in every test; 8 equals the point count.
        NativePointResamplerFactory.instance().get(Integer.class, Double.class)
                .execute(output, x, y, mode, range, false, true, true, viewport, 0, 8);
        return output;
    }

    private static int[] indices(Point2DSeries points) {
        IntegerValues indices = points.indices;
        // Only the first size() entries are results, so the copy stops there.
        return Arrays.copyOf(indices.getItemsArray(), indices.size());
    }

    private static double[] values(DoubleValues values) {
        return Arrays.copyOf(values.getItemsArray(), values.size());
    }

    @Test
    public void pointsThatFitTheViewportAreCopied() {
        Point2DSeries points = resample(ResamplingMode.Auto, 2, 5, 100);

        assertArrayEquals(new int[]{2, 3, 4, 5}, indices(points));
        assertArrayEquals(new double[]{2, 3, 4, 5}, values(points.xValues), 0);
        assertArrayEquals(new double[]{9, 4, 2, 8}, values(points.yValues), 0);
    }

    @Test
    public void reductionKeepsTheExtremesOfEachPixelColumn() {
        // 8 points on 2 pixels: columns hold indices 0-3 and 4-7
        assertArrayEquals(new int[]{1, 2, 4, 5}, indices(resample(ResamplingMode.Auto, 0, 7, 2)));
        // The columns hold y 5, 1, 9, 4 and 2, 8, 3, 7; Auto keeps each column's minimum and
        // maximum, Max keeps 9 and 8 at indices 2 and 5, and Min keeps 1 and 2.
        assertArrayEquals(new int[]{2, 5}, indices(resample(ResamplingMode.Max, 0, 7, 2)));
        assertArrayEquals(new double[]{1, 2}, values(resample(ResamplingMode.Min, 0, 7, 2).yValues), 0);
    }

    @Test
    public void anUndefinedRangeYieldsNoPoints() {
        // A range of -1 to -1 selects nothing, so not even None copies a point.
        assertEquals(0, resample(ResamplingMode.None, -1, -1, 100).indices.size());
    }
}

package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Serves the point resampler. Values are read as doubles through ISciList.getDoubleValues, so one
 * resampler (written in Java here) serves every value type.
 */
public class NativePointResamplerFactory implements IPointResamplerFactory {
    private static final NativePointResamplerFactory INSTANCE = new NativePointResamplerFactory();
    /**
     * The resampler holds no state, so one instance serves every x and y type.
     */
    private static final IPointResampler RESAMPLER = new MinMaxPointResampler();

    public static NativePointResamplerFactory instance() {
        return INSTANCE;
    }

    @Override
    public IPointResampler get(Class<?> xType, Class<?> yType) {
        return RESAMPLER;
    }

    /**
     * Copies the points of the range; when reduction is required and the x order is known
     * (sorted data or a category axis), it keeps per pixel column only the lowest point (Min), the
     * highest (Max) or both in index order (Auto).
     */
    private static final class MinMaxPointResampler implements IPointResampler {
        @Override
        public void execute(Point2DSeries output, ISciList<?> xValues, ISciList<?> yValues, ResamplingMode mode, IndexRange pointRange,
                            boolean isCategoryAxis, boolean isDataSortedAscending, boolean isDataEvenlySpaced, int viewportDimension,
                            double xMin, double xMax) {
            output.clear();
            if (!pointRange.getIsDefined()) {
                return;
            }

            final int start = pointRange.getMin();
            // pointRange is inclusive: 10..14 gives start 10 and count 5.
            final int count = pointRange.getMax() - start + 1;
            xValues.getDoubleValues(output.xValues, start, count);
            yValues.getDoubleValues(output.yValues, start, count);
            output.indices.setSize(count);

            final double[] x = output.xValues.getItemsArray();
            final double[] y = output.yValues.getItemsArray();
            final int[] indices = output.indices.getItemsArray();
            for (int i = 0; i < count; i++) {
                indices[i] = start + i;
                // A category axis places points by index, so the copied x values are replaced.
                if (isCategoryAxis) {
                    x[i] = start + i;
                }
            }

            // Grouping by column below needs points in one column to sit next to each other. Only
            // ascending x, or index-based category x, guarantees that.
            if (!PointResamplerUtil.requiresReduction(mode, pointRange, viewportDimension) || !(isCategoryAxis || isDataSortedAscending)) {
                return;
            }

            // Reduces in place: a kept point is never written past the slot it is read from.
            final double pixelsPerUnit = viewportDimension / (xMax - xMin);
            // kept counts the points written so far. Example: 800 px over x 0..400 gives 2 px per
            // unit, so x 3.7 falls in column 7.
            int kept = 0;
            for (int i = 0; i < count; ) {
                final int column = (int) Math.floor((x[i] - xMin) * pixelsPerUnit);
                int minIndex = i;
                int maxIndex = i;
                int j = i + 1;
                for (; j < count && (int) Math.floor((x[j] - xMin) * pixelsPerUnit) == column; j++) {
                    // A NaN current extreme is always replaced, so a column keeps a NaN y only
                    // when all its points are NaN.
                    if (Double.isNaN(y[minIndex]) || y[j] < y[minIndex]) minIndex = j;
                    if (Double.isNaN(y[maxIndex]) || y[j] > y[maxIndex]) maxIndex = j;
                }

                if (mode == ResamplingMode.Min) {
                    kept = keep(x, y, indices, minIndex, kept);
                } else if (mode == ResamplingMode.Max) {
                    kept = keep(x, y, indices, maxIndex, kept);
                } else {
                    // Auto writes the two extremes in index order, so kept points stay in x order.
                    // A column whose lowest and highest are one point keeps it once.
                    kept = keep(x, y, indices, Math.min(minIndex, maxIndex), kept);
                    if (minIndex != maxIndex) {
                        kept = keep(x, y, indices, Math.max(minIndex, maxIndex), kept);
                    }
                }
                i = j;
            }

            // All three are shrunk to the kept count so they stay the same length.
            output.xValues.setSize(kept);
            output.yValues.setSize(kept);
            output.indices.setSize(kept);
        }

        private static int keep(double[] x, double[] y, int[] indices, int from, int to) {
            x[to] = x[from];
            y[to] = y[from];
            indices[to] = indices[from];
            return to + 1;
        }
    }
}

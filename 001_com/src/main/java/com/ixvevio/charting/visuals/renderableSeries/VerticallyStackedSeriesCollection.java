/*
 * Stacks the Y values of its member series vertically, keeping one running total for positive
 * values and another for negative values at each point index, so parts above and below zero stack
 * separately. getYRange sums the raw data-series Y values over the union of the visible index
 * ranges, 128 points at a time, to find the stacked extent. updateStackedRenderPassDataValues
 * rewrites each member's render pass data in place: yValues becomes the top of the member's band
 * and prevSeriesYValues its bottom. In one-hundred-percent mode both are rescaled against the
 * point's total magnitude. The X ranges come from the first member, and subclasses receive
 * per-point markers through updateXValuesPositions once stacking ends.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IXyDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.VerticallyStackedSeriesCollectionInfoProvider;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.SciListUtil;

import java.util.Arrays;

public abstract class VerticallyStackedSeriesCollection<T extends IStackedRenderableSeries> extends StackedSeriesCollectionBase<T> implements
        IStackedRenderableSeries {
    
    /**
     * Running positive totals per point index, reused across updates; after stacking, each slot
     * holds the sum of every member's positive Y at that point.
     */
    private final DoubleValues positiveStackValues = new DoubleValues();
    /**
     * Running negative totals per point index; after stacking, each slot holds the sum of every
     * member's negative Y at that point.
     */
    private final DoubleValues negativeStackValues = new DoubleValues();
    /**
     * Per-point markers passed to updateXValuesPositions; a point is set to -1 when any member has
     * a NaN Y there.
     */
    private final IntegerValues xValuePositions = new IntegerValues();
    /**
     * Scratch range that each data series fills in getYRange; the same instance is reused on every
     * call.
     */
    private final IndexRange indexRange = new IndexRange();
    /**
     * Receives up to 128 Y values of one series for the chunk being summed.
     */
    private final DoubleValues chunkValues = new DoubleValues(128);
    /**
     * Per-chunk sums of positive values; the 128 length bounds the chunk size used in getYRange.
     */
    private final double[] positiveSums = new double[128];
    private final double[] negativeSums = new double[128];
    
    public VerticallyStackedSeriesCollection() {
        super(new VerticallyStackedSeriesCollectionInfoProvider());
    }

    public boolean getIsOneHundredPercent() {
        return isOneHundredPercent.getValue();
    }

    public void setIsOneHundredPercent(final boolean isOneHundredPercent) {
        this.isOneHundredPercent.setStrongValue(isOneHundredPercent);
    }

    /**
     * Taken from the first member only; an empty collection yields NaN for both bounds.
     */
    @Override
    public void getCategoryXRange(IRange<Double> result) {
        if (size() > 0) {
            get(0).getCategoryXRange(result);
        } else {
            result.setMinMaxDouble(Double.NaN, Double.NaN);
        }
    }

    /**
     * Taken from the first member only; returns null when the collection is empty.
     */
    @Override
    public IRange getXRange() {
        if (size() > 0) {
            return get(0).getXRange();
        } else {
            return null;
        }
    }

    /**
     * The extent covers the largest positive stack and the most negative stack at any single
     * point, e.g. a point with Y values 3 and 2 and another with -1 and -4 give the range -5 to 5.
     * With no series, the initial sentinels are returned unchanged: min Double.MAX_VALUE and max
     * -Double.MAX_VALUE.
     */
    @Override
    public IRange getYRange(final ICoordinateCalculator xAxisMap, final boolean getPositiveRange) {
        final int seriesCount = size();

        double maxPosValue = -Double.MAX_VALUE;
        double minNegValue = Double.MAX_VALUE;

        if (seriesCount != 0) {

            // Union of the visible index ranges of all members; a member whose range is undefined
            // adds nothing.
            final IndexRange unionRange = new IndexRange();

            for (int i = 0; i < seriesCount; i++) {
                final IXyDataSeries dataSeries = (IXyDataSeries) get(i).getDataSeries();

                dataSeries.getIndicesXRange(indexRange, xAxisMap);
                if (indexRange.getIsDefined()) {
                    unionRange.union(indexRange);
                }
            }

            // The range is inclusive, so min 10 and max 19 give a diff of 9, fullCount 10 and
            // endIndex 20.
            final int fullCount = 1 + unionRange.getDiff().intValue();
            final int startIndex = unionRange.getMin().intValue();
            final int endIndex = startIndex + fullCount;

            final SciListUtil.ISciListUtilProvider util = SciListUtil.instance();

            // values are summed in chunks of at most 128 points
            int chunkSize;
            int index = startIndex;
            // Walks the union in slices of at most 128 points, e.g. 300 points are summed as 128,
            // 128 and 44.
            for (int remaining = endIndex - startIndex; remaining > 0; remaining -= chunkSize) {
                chunkSize = remaining > 128 ? 128 : remaining;

                // Only the slots this chunk uses are cleared, since at most chunkSize entries are
                // read afterwards.
                Arrays.fill(positiveSums, 0, chunkSize, 0);
                Arrays.fill(negativeSums, 0, chunkSize, 0);

                for (int i = 0; i < seriesCount; i++) {
                    final IXyDataSeries dataSeries = (IXyDataSeries) get(i).getDataSeries();
                    // Copies chunkSize Y values of this member, starting at index, into the chunk
                    // buffer.
                    dataSeries.getYValues().getDoubleValues(chunkValues, index, chunkSize);
                    final double pos[] = positiveSums;
                    final double neg[] = negativeSums;

                    final double[] yValuesArr = chunkValues.getItemsArray();
                    for (int j = 0; j < chunkSize; j++) {
                        final double y = yValuesArr[j];
                        // Zero is counted with the positive sums, where it adds nothing.
                        if (y >= 0) {
                            pos[j] += y;
                        } else {
                            neg[j] += y;
                        }
                    }
                }

                // Extremes within this chunk; the running maximum and minimum across chunks are
                // kept below.
                final double maxPos = util.maximum(positiveSums, 0, chunkSize);
                final double minNeg = util.minimum(negativeSums, 0, chunkSize);

                if (maxPos > maxPosValue) {
                    maxPosValue = maxPos;
                }
                if (minNeg < minNegValue) {
                    minNegValue = minNeg;
                }

                index += chunkSize;
            }

            // Percent mode scales by the span of the two extremes, e.g. maxPos 30 and minNeg -10
            // give a sum of 40 and a range of -25 to 75.
            if (getIsOneHundredPercent()) {
                final double sum = maxPosValue - minNegValue;
                final double max = maxPosValue * 100.0 / sum;
                final double min = minNegValue * 100.0 / sum;
                return new DoubleRange(min, max);
            }
        }
        return new DoubleRange(minNegValue, maxPosValue);
    }

    @Override
    public final boolean hasValidRenderPassData() {
        final int seriesCount = size();
        
        boolean hasValidRenderPassData = false;

        for (int seriesId = 0; seriesId < seriesCount; seriesId++) {
            final T renderableSeries = get(seriesId);
            hasValidRenderPassData |= renderableSeries.hasValidRenderPassData();
        }
        
        return hasValidRenderPassData;
    }
    
    @Override
    public boolean isUpdateOfStackedRenderPassDataRequired(ICoordinateCalculator xCoordCalc, final ICoordinateCalculator yCoordCalc, final Size viewportSize) {
        final int seriesCount = size();

        boolean isUpdate = false;

        for (int seriesId = 0; seriesId < seriesCount; seriesId++) {
            final T renderableSeries = get(seriesId);
            isUpdate |= renderableSeries.isUpdateOfStackedRenderPassDataRequired(xCoordCalc, yCoordCalc, viewportSize);
        }
        
        return isUpdate;
    }

    /**
     * Members are stacked in collection order, each starting where the members before it ended at
     * the same point index. The first member's X count sets requiredSize, and every member must
     * match it or an IllegalArgumentException is thrown.
     */
    @Override
    protected void updateStackedRenderPassDataValues(final IAxis xAxis, final IAxis yAxis) {
        int requiredSize = ((StackedSeriesRenderPassData) get(0).getCurrentRenderPassData()).xValues.size();
        
        // The whole backing array is zeroed before clear and setSize, so the slots that setSize
        // exposes start at zero and not at totals from the previous pass.
        Arrays.fill(positiveStackValues.getItemsArray(), 0d);
        positiveStackValues.clear();
        positiveStackValues.setSize(requiredSize);
        
        Arrays.fill(negativeStackValues.getItemsArray(), 0d);
        negativeStackValues.clear();
        negativeStackValues.setSize(requiredSize);
        
        Arrays.fill(xValuePositions.getItemsArray(), 0);
        xValuePositions.clear();
        xValuePositions.setSize(requiredSize);

        final double[] positiveValues = positiveStackValues.getItemsArray();
        final double[] negativeValues = negativeStackValues.getItemsArray();
        final int[] xValuesPrevPositions = xValuePositions.getItemsArray();
        
        final int seriesCount = size();

        for (int seriesId = 0; seriesId < seriesCount; seriesId++) {
            final StackedSeriesRenderPassData s_i_data = (StackedSeriesRenderPassData) get(seriesId).getCurrentRenderPassData();
            if (s_i_data.xValues.size() != requiredSize) {
                throw new IllegalArgumentException("All stacked series in on collection should have the same amount of X Values");
            }
            
            final int pointCount = s_i_data.xValues.size();
            requiredSize = pointCount;
            
            // Sized to match so that each point can hold the bottom of this member's band.
            s_i_data.prevSeriesYValues.setSize(pointCount);

            double yValue;
            double prevVal;
            double newVal;

            for (int pointId = 0; pointId < pointCount; pointId++) {
                yValue = s_i_data.yValues.get(pointId);

                // A NaN point adds nothing to either total and collapses this member's band at
                // zero.
                if (Double.isNaN(yValue)) {
                    prevVal = 0.0;
                    newVal = 0.0;
                    xValuesPrevPositions[pointId] = -1;
                } else if (yValue > 0) {
                    prevVal = positiveValues[pointId];
                    positiveValues[pointId] += yValue;
                    newVal = positiveValues[pointId];
                } else if (yValue < 0) {
                    prevVal = negativeValues[pointId];
                    negativeValues[pointId] += yValue;
                    newVal = negativeValues[pointId];
                } else {
                    prevVal = positiveValues[pointId];
                    newVal = positiveValues[pointId];
                }

                s_i_data.prevSeriesYValues.set(pointId, prevVal);
                // yValues is overwritten with the cumulative top, so the member's original Y is no
                // longer held here.
                s_i_data.yValues.set(pointId, newVal);
            }
        }

        // Each point is divided by its own total magnitude, e.g. positives 5 and negatives -1 give
        // 6, so B's band from 3 to 5 becomes 50 to 83.33. When both totals at a point are zero,
        // the division gives NaN.
        if (getIsOneHundredPercent()) {
            final int count = size();
            for (int seriesId = 0; seriesId < count; seriesId++) {
                final StackedSeriesRenderPassData passData = (StackedSeriesRenderPassData) get(seriesId).getCurrentRenderPassData();
                final int elementsCount = passData.xValues.size();
                for (int pointId = 0; pointId < elementsCount; pointId++) {
                    final double sum = positiveValues[pointId] - negativeValues[pointId];
                    final double seriesYValue = passData.yValues.get(pointId);
                    final double prevSeriesYValue = passData.prevSeriesYValues.get(pointId) * 100.0 / sum;
                    passData.prevSeriesYValues.set(pointId, prevSeriesYValue);
                    passData.yValues.set(pointId, seriesYValue * 100 / sum);
                }
                
                passData.onEndStackedDataUpdate();
            }
        }
        
        // Every member is finalized here in both modes, after all of its values have been written.
        for (int seriesId = 0; seriesId < size(); seriesId++) {
            ((StackedSeriesRenderPassData) get(seriesId).getCurrentRenderPassData()).onEndStackedDataUpdate();
        }
        
        // Handed over only after every member's data has been stacked and finalized.
        updateXValuesPositions(xValuesPrevPositions);
    }
    
    protected abstract void updateXValuesPositions(final int[] xValuesPrevPositions);
    
    /**
     * Defaults to false; a change is reported through invalidateElementCallback.
     */
    protected final SmartPropertyBoolean isOneHundredPercent = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);
}

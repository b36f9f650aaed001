package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

import java.util.Map;

/**
 * The ranges of a numeric axis, from the series of its surface whose X or Y axis id is its id:
 * the data range is the union of their data, the maximum and windowed Y ranges are grown by the
 * axis's growBy. The data range is kept until the axis's data range changes.
 */
public class NumericRangeCalculationHelper implements IRangeCalculationHelper<Double>, IAttachable {
    private IAxis axis;
    private IIxveVioSurface parentSurface;
    private DoubleRange dataRange;

    @Override
    public void attachTo(IServiceContainer services) {
        // Every range method reads these two, so none may be called before attachTo.
        axis = services.getService(IAxis.class);
        parentSurface = services.getService(IIxveVioSurface.class);
    }

    @Override
    public void detach() {
        axis = null;
        parentSurface = null;
        // Clearing the cache makes a reattached helper rescan its new surface.
        dataRange = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onDataRangeChanged() {
        dataRange = null;
    }

    /**
     * Undefined (NaN..NaN) while no series on the axis has values.
     */
    @Override
    public IRange<Double> getDataRange(boolean clipAfterFilterApplied) {
        // Cached until onDataRangeChanged or detach clears it.
        if (dataRange == null) {
            final DoubleRange range = new DoubleRange(Double.NaN, Double.NaN);
            final boolean isXAxis = axis.isXAxis();
            for (IRenderableSeries series : parentSurface.getRenderableSeries()) {
                if (isOnAxis(series, isXAxis ? series.getXAxisId() : series.getYAxisId())) {
                    // An X axis takes each series' X range; a Y axis takes its data series' full Y
                    // range, not a windowed one.
                    union(range, isXAxis ? series.getXRange() : series.getDataSeries().getYRange());
                }
            }
            dataRange = range;
        }
        // A copy, so a caller changing the result cannot alter the cache.
        return new DoubleRange(dataRange.getMin(), dataRange.getMax());
    }

    @Override
    public IRange<Double> getMaximumRange(boolean clipAfterFilterApplied) {
        // The cast holds because getDataRange always returns a DoubleRange.
        return grow((DoubleRange) getDataRange(clipAfterFilterApplied));
    }

    /**
     * Each series is windowed by the calculator of its X axis id, or by that X axis's current
     * calculator when the map is null or lacks the id.
     */
    @Override
    public IRange<Double> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordinateCalculators) {
        final DoubleRange range = new DoubleRange(Double.NaN, Double.NaN);
        for (IRenderableSeries series : parentSurface.getRenderableSeries()) {
            if (isOnAxis(series, series.getYAxisId())) {
                ICoordinateCalculator xCalculator = xCoordinateCalculators != null ? xCoordinateCalculators.get(series.getXAxisId()) : null;
                // A missing map entry falls back to the X axis found by id; a series whose X axis
                // is not found adds nothing.
                if (xCalculator == null) {
                    final IAxis xAxis = parentSurface.getXAxes().getAxisById(series.getXAxisId());
                    xCalculator = xAxis != null ? xAxis.getCurrentCoordinateCalculator() : null;
                }
                if (xCalculator != null) {
                    union(range, series.getYRange(xCalculator, false));
                }
            }
        }
        return grow(range);
    }

    private boolean isOnAxis(IRenderableSeries series, String axisId) {
        // axis.getAxisId() is the receiver, so it must not be null; a null series axis id just
        // matches nothing.
        return series.hasDataSeries() && series.getDataSeries().getHasValues() && axis.getAxisId().equals(axisId);
    }

    private static void union(DoubleRange range, IRange seriesRange) {
        range.union(seriesRange.getMinAsDouble(), seriesRange.getMaxAsDouble());
    }

    /**
     * Widens the range by growBy's min and max times its width, e.g. 0..100 grown by 0.1 and 0.2
     * gives -10..120. A single value has no width, so it is first widened by 1 on each side. With
     * no data at all the axis keeps its visible range.
     */
    private IRange<Double> grow(DoubleRange range) {
        // The visible range is returned as it is, not grown.
        if (!range.getIsDefined()) {
            final IRange visibleRange = axis.getVisibleRange();
            return new DoubleRange(visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
        }
        double min = range.getMin();
        double max = range.getMax();
        // E.g. 5..5 becomes 4..6; growBy 0.1 and 0.1 then gives 3.8..6.2.
        if (min == max) {
            min -= 1;
            max += 1;
        }
        final IRange<Double> growBy = axis.getGrowBy();
        if (growBy != null) {
            final double width = max - min;
            min -= width * growBy.getMin();
            max += width * growBy.getMax();
        }
        return new DoubleRange(min, max);
    }
}

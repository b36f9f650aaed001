package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.NumericRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;

/**
 * An axis of double values, showing 0..10 until it is auto-ranged or given a visible range.
 */
public class NumericAxis extends AxisBase<Double> {
    public NumericAxis() {
        super(new DoubleRange(0d, 10d), new AxisModifierSurface());
        setTickProvider(new NumericTickProvider());
        setLabelProvider(new NumericLabelProvider());
        // Reads this axis's growBy and visible range; with no series data the visible range is
        // kept.
        setRangeCalculationHelper(new NumericRangeCalculationHelper());
    }
}

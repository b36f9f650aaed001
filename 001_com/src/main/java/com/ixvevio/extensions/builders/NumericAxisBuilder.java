/*
 * Starts from a new NumericAxis. Every setter comes from AxisCoreBuilder, and getThis makes those
 * setters return NumericAxisBuilder for chaining.
 */
package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.extensions.builders.base.AxisCoreBuilder;

public class NumericAxisBuilder extends AxisCoreBuilder<NumericAxis, NumericAxisBuilder> {
    NumericAxisBuilder(DisplayMetrics displayMetrics) {
        super(new NumericAxis(), displayMetrics);
    }

    @Override
    protected NumericAxisBuilder getThis() {
        return this;
    }
}

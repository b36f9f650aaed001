/*
 * Keeps the axis from init, rebuilds a DecimalFormat from its text formatting on each update, and
 * formatLabel applies that format to the value converted to a double.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.utility.ComparableUtil;

import java.text.DecimalFormat;

/**
 * Formats numbers with the axis's text formatting, a DecimalFormat pattern such as "0.##".
 */
public class NumericLabelProvider implements ILabelProvider {
    private IAxisCore axis;
    private DecimalFormat format;

    @Override
    public void init(IAxisCore axis) {
        this.axis = axis;
    }

    @Override
    public void update() {
        format = new DecimalFormat(axis.getTextFormatting());
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        // update must have run before this, because format is created only there; e.g. the pattern
        // "0.##" turns 3.14159 into "3.14".
        return format.format(ComparableUtil.toDouble(dataValue));
    }
}

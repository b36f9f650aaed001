package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.utility.ComparableUtil;

import java.text.DecimalFormat;

/**
 * An axis value as cursors and tooltips show it.
 */
public class AxisInfo {
    public String axisId;
    public Comparable dataValue;
    /**
     * The value formatted with the axis's cursor text formatting.
     */
    public String axisFormattedDataValue;

    public static AxisInfo obtain(IAxis axis, Comparable dataValue) {
        final AxisInfo axisInfo = new AxisInfo();
        axisInfo.axisId = axis.getAxisId();
        axisInfo.dataValue = dataValue;
        // Formatted as a double, whatever the value's type. Each call builds a new DecimalFormat;
        // 0.## gives 3.14 for 3.14159.
        axisInfo.axisFormattedDataValue = new DecimalFormat(axis.getCursorTextFormatting()).format(ComparableUtil.toDouble(dataValue));
        return axisInfo;
    }
}

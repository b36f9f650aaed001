package com.ixvevio.charting;

/**
 * The range a scroll is clipped against. The order is fixed: AxisBase.scroll picks the range by
 * ordinal (1 data range, 2 visible range limit, anything else the maximum range).
 */
public enum ClipModeTarget {
    /**
     * Ordinal 0; AxisBase.scroll uses it for any ordinal other than 1 or 2.
     */
    MaximumRange,
    DataRange,
    VisibleRangeLimit
}

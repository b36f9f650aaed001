package com.ixvevio.charting.modifiers;

/**
 * A touch modifier for pie and donut charts.
 */
public abstract class PieChartTouchModifierBase extends TouchModifierBase {
    /**
     * Handles touches exactly as TouchModifierBase does.
     */
    protected PieChartTouchModifierBase() {
    }
}

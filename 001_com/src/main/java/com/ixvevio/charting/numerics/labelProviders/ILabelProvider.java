package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.IAxisCore;

/**
 * Formats an axis's tick labels.
 */
public interface ILabelProvider {
    /**
     * NumericLabelProvider needs init, then update, before formatLabel works.
     */
    void init(IAxisCore axis);

    /**
     * Called before the axis is measured, so the provider takes up changed axis settings.
     */
    void update();

    String formatLabel(Comparable dataValue);
}

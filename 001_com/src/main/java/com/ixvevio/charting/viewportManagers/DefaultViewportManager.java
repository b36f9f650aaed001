package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Auto-ranges each axis before a render pass: an X axis to its maximum range (the data range
 * grown by its growBy), a Y axis to the range of the data inside the visible X range. AutoRange
 * Always does so on every pass, Once on passes until the axis first has data.
 */
public class DefaultViewportManager extends ViewportManagerBase2D<IIxveVioSurface> {
    /**
     * Weak keys let removed axes be collected without an explicit remove; membership marks Once
     * axes already ranged.
     */
    private final Set<IAxis> autoRangedAxes = Collections.newSetFromMap(new WeakHashMap<IAxis, Boolean>());

    public DefaultViewportManager() {
        super(IIxveVioSurface.class);
    }

    @Override
    public void tryPerformAutoRange(IAxis axis) {
        final AutoRange autoRange = axis.getAutoRange();
        // Any other auto-range mode leaves the visible range untouched.
        if (autoRange == AutoRange.Always || (autoRange == AutoRange.Once && !autoRangedAxes.contains(axis))) {
            axis.setVisibleRange(axis.isXAxis() ? axis.getMaximumRange() : axis.getWindowedYRange(null));

            // without data (an undefined data range) Once tries again on the next pass
            if (!Double.isNaN(axis.getDataRange(false).getMinAsDouble())) {
                autoRangedAxes.add(axis);
            }
        }
    }

    /**
     * Measures the axis for its new range, before the layout manager reads its size.
     */
    @Override
    public void updateXAxis(IAxis xAxis) {
        xAxis.updateAxisMeasurements();
    }

    /**
     * As for X, the axis is measured after its range is set.
     */
    @Override
    public void updateYAxis(IAxis yAxis) {
        yAxis.updateAxisMeasurements();
    }
}

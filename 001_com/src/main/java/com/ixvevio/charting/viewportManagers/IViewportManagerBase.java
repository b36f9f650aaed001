package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.data.model.IRange;

/**
 * Decides the visible ranges of a surface's axes before each render pass.
 */
public interface IViewportManagerBase {
    /**
     * An implementation may leave the range as it is, as for an axis not set to auto-range.
     */
    void tryPerformAutoRange(IAxis axis);

    void updateXAxis(IAxis xAxis);

    void updateYAxis(IAxis yAxis);

    void onVisibleRangeChanged(IAxis axis, IRange oldRange, IRange newRange, boolean isAnimated);
}

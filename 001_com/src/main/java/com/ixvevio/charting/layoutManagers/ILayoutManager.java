package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.common.Size;

public interface ILayoutManager extends IAttachable {
    /**
     * Called when an axis changes side or center flag. The old alignment is null for an axis just
     * added to the surface.
     */
    void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAxisAlignment, boolean oldIsCenterAxis, AxisAlignment newAxisAlignment, boolean newIsCenterAxis);

    /**
     * Lays out the axes and the chart center inside the given size and returns the size of the
     * renderable series area.
     */
    Size onLayoutChart(int width, int height);
}

package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.List;

/**
 * Measures and places the axes on one side of the chart, outside or inside its series area.
 */
public interface IAxisLayoutStrategy {
    /**
     * The axes on this side. The layout manager clears and refills this list before each measure.
     */
    List<IAxis> getAxes();

    /**
     * Writes the space this side's axes need outside the series area into outState.
     */
    void measureAxes(int availableWidth, int availableHeight, ChartLayoutState outState);

    /**
     * Places the axes along the given edges of the series area.
     */
    void layoutAxes(int left, int top, int right, int bottom);
}

package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks the axes of one side next to each other in their measured size, starting at the series
 * area's edge and going outward for outer axes, inward for inner ones.
 */
public abstract class AxisLayoutStrategy implements IAxisLayoutStrategy {
    /**
     * The layout manager clears and refills this list on each layout. The list order is the
     * stacking order, starting at the series area edge.
     */
    private final ArrayList<IAxis> axes = new ArrayList<>();
    private final AxisAlignment alignment;
    private final boolean isOuter;

    protected AxisLayoutStrategy(AxisAlignment alignment, boolean isOuter) {
        this.alignment = alignment;
        this.isOuter = isOuter;
    }

    @Override
    public final List<IAxis> getAxes() {
        return axes;
    }

    /**
     * The total size of the axes across the side; a GONE axis measures none.
     */
    protected final int getAxesSize() {
        int size = 0;
        for (IAxis axis : axes) {
            size += getAxisSize(axis);
        }
        return size;
    }

    private static int getAxisSize(IAxis axis) {
        // The axis size holds the title's size too (DefaultAxisLayoutManager.measure).
        return axis.getAxisLayoutState().axisSize;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        // The next axis starts where the previous one ended: outward from the edge for outer
        // axes, into the series area for inner ones.
        final int direction = (alignment == AxisAlignment.Left || alignment == AxisAlignment.Top) == isOuter ? -1 : 1;
        int edge = alignment == AxisAlignment.Left ? left : alignment == AxisAlignment.Right ? right : alignment == AxisAlignment.Top ? top : bottom;

        for (IAxis axis : axes) {
            // Right outer axes of sizes 30 and 20 with right = 500 take 500..530, then 530..550.
            final int nextEdge = edge + direction * getAxisSize(axis);
            // Min and max keep from below to when the direction is -1. For example, Left outer
            // from 100 by 30 covers 70..100.
            final int from = Math.min(edge, nextEdge), to = Math.max(edge, nextEdge);
            if (alignment == AxisAlignment.Left || alignment == AxisAlignment.Right) {
                axis.layoutArea(from, top, to, bottom);
            } else {
                axis.layoutArea(left, from, right, to);
            }
            edge = nextEdge;
        }
    }
}

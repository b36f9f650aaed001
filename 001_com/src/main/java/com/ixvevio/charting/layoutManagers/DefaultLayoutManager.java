/*
 * Each call to onLayoutChart runs the same pass. It sorts the surface's axes into eight side
 * strategies and has every strategy write its size into one shared ChartLayoutState. It then
 * derives the series-area edges from those sizes, lays out the axes against those edges, and lays
 * out the chart center. The steps must stay in this order, because layout needs the edges that
 * only exist after all strategies have measured. onAxisPlacementChanged runs outside the pass: it
 * sets an axis's orientation and notifies annotations.
 */
package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;

/**
 * Lays out the chart: the outer axes of each side take the space they measured at the edges of
 * the surface, the series area gets the rest, and center axes are placed inside it. An axis with
 * AxisAlignment.Auto goes to the bottom when it is an X axis, else to the right.
 */
public class DefaultLayoutManager extends LayoutManagerBase {
    /**
     * Outer strategies receive axes whose isCenterAxis is false, and each writes the space its
     * side needs outside the series area.
     */
    public final IAxisLayoutStrategy leftOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy topOuterAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomOuterAxesLayoutStrategy;
    /**
     * Inner strategies receive center axes; in the default constructor these measure nothing and
     * are placed inside the series area.
     */
    public final IAxisLayoutStrategy leftInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy rightInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy topInnerAxesLayoutStrategy;
    public final IAxisLayoutStrategy bottomInnerLayoutStrategy;

    /**
     * All eight strategies together, so each pass can clear, measure and lay out every side in one
     * loop.
     */
    private final IAxisLayoutStrategy[] strategies;
    /**
     * Reused on every pass and cleared before measuring, so sizes from an earlier pass never carry
     * over.
     */
    private final ChartLayoutState chartLayoutState = new ChartLayoutState();

    public DefaultLayoutManager() {
        this(new LeftAlignmentOuterAxisLayoutStrategy(), new RightAlignmentOuterAxisLayoutStrategy(),
                new TopAlignmentOuterAxisLayoutStrategy(), new BottomAlignmentOuterAxisLayoutStrategy(),
                new InnerAxisLayoutStrategy(AxisAlignment.Left), new InnerAxisLayoutStrategy(AxisAlignment.Right),
                new InnerAxisLayoutStrategy(AxisAlignment.Top), new InnerAxisLayoutStrategy(AxisAlignment.Bottom));
    }

    /**
     * Lets callers replace any side's strategy. None may be null, because onLayoutChart calls
     * every one of them.
     */
    public DefaultLayoutManager(IAxisLayoutStrategy leftOuterAxesLayoutStrategy, IAxisLayoutStrategy rightOuterAxesLayoutStrategy,
                                IAxisLayoutStrategy topOuterAxesLayoutStrategy, IAxisLayoutStrategy bottomOuterAxesLayoutStrategy,
                                IAxisLayoutStrategy leftInnerAxesLayoutStrategy, IAxisLayoutStrategy rightInnerAxesLayoutStrategy,
                                IAxisLayoutStrategy topInnerAxesLayoutStrategy, IAxisLayoutStrategy bottomInnerLayoutStrategy) {
        this.leftOuterAxesLayoutStrategy = leftOuterAxesLayoutStrategy;
        this.rightOuterAxesLayoutStrategy = rightOuterAxesLayoutStrategy;
        this.topOuterAxesLayoutStrategy = topOuterAxesLayoutStrategy;
        this.bottomOuterAxesLayoutStrategy = bottomOuterAxesLayoutStrategy;
        this.leftInnerAxesLayoutStrategy = leftInnerAxesLayoutStrategy;
        this.rightInnerAxesLayoutStrategy = rightInnerAxesLayoutStrategy;
        this.topInnerAxesLayoutStrategy = topInnerAxesLayoutStrategy;
        this.bottomInnerLayoutStrategy = bottomInnerLayoutStrategy;

        strategies = new IAxisLayoutStrategy[]{leftOuterAxesLayoutStrategy, rightOuterAxesLayoutStrategy,
                topOuterAxesLayoutStrategy, bottomOuterAxesLayoutStrategy, leftInnerAxesLayoutStrategy,
                rightInnerAxesLayoutStrategy, topInnerAxesLayoutStrategy, bottomInnerLayoutStrategy};
    }

    /**
     * Used both for choosing the strategy and for the orientation, so an Auto axis is treated as
     * its resolved side in both places.
     */
    private static AxisAlignment resolveAlignment(IAxis axis, AxisAlignment alignment) {
        if (alignment == AxisAlignment.Auto) {
            return axis.isXAxis() ? AxisAlignment.Bottom : AxisAlignment.Right;
        }
        return alignment;
    }

    /**
     * Example: a center Y axis with Auto alignment resolves to Right and goes to
     * rightInnerAxesLayoutStrategy. Bottom is handled by the default branch.
     */
    private IAxisLayoutStrategy getStrategy(IAxis axis) {
        final boolean isInner = axis.isCenterAxis();
        switch (resolveAlignment(axis, axis.getAxisAlignment())) {
            case Left:
                return isInner ? leftInnerAxesLayoutStrategy : leftOuterAxesLayoutStrategy;
            case Right:
                return isInner ? rightInnerAxesLayoutStrategy : rightOuterAxesLayoutStrategy;
            case Top:
                return isInner ? topInnerAxesLayoutStrategy : topOuterAxesLayoutStrategy;
            default:
                return isInner ? bottomInnerLayoutStrategy : bottomOuterAxesLayoutStrategy;
        }
    }

    /**
     * Turns the axis to its new side and tells the annotations bound to it; an axis just added
     * to the surface comes with no old alignment.
     */
    @Override
    public void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAxisAlignment, boolean oldIsCenterAxis, AxisAlignment newAxisAlignment, boolean newIsCenterAxis) {
        // Top and bottom axes run horizontally, left and right ones vertically; for example, an
        // Auto X axis resolves to Bottom and gets LinearLayout.HORIZONTAL.
        final AxisAlignment alignment = resolveAlignment(axis, newAxisAlignment);
        final boolean isHorizontal = alignment == AxisAlignment.Top || alignment == AxisAlignment.Bottom;
        axis.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // A null old alignment marks a newly added axis. A detached manager has nothing to notify,
        // so only a real move while attached reaches the annotations.
        if (oldAxisAlignment != null && isAttached()) {
            notifyOnAxisAlignmentChanged(axis, oldAxisAlignment, newAxisAlignment);
        }
    }

    @Override
    public Size onLayoutChart(int width, int height) {
        // The axis lists are rebuilt on every pass, so an axis removed from the surface or moved
        // to another side drops out of its old strategy.
        for (IAxisLayoutStrategy strategy : strategies) {
            strategy.getAxes().clear();
        }
        // X axes are added before Y axes, so on a side holding both, the X axes are stacked
        // nearest the series-area edge.
        for (IAxis axis : parentSurface.getXAxes()) {
            getStrategy(axis).getAxes().add(axis);
        }
        for (IAxis axis : parentSurface.getYAxes()) {
            getStrategy(axis).getAxes().add(axis);
        }

        final ChartLayoutState state = chartLayoutState;
        // Must run before measuring: a strategy that writes nothing, like the inner ones, has to
        // leave its side at 0.
        state.clear();
        for (IAxisLayoutStrategy strategy : strategies) {
            strategy.measureAxes(width, height, state);
        }

        // Example: width 1000, left outer 80 and right outer 60 give left 80 and right 940.
        final int left = state.leftOuterAreaSize, top = state.topOuterAreaSize;
        final int right = width - state.rightOuterAreaSize, bottom = height - state.bottomOuterAreaSize;

        // Every strategy gets the same final edges, which exist only after all measuring is done.
        for (IAxisLayoutStrategy strategy : strategies) {
            strategy.layoutAxes(left, top, right, bottom);
        }
        // The chart center gets the same rectangle the axes were laid out against.
        layoutChartCenter(left, top, right, bottom);

        // In the example the series area is 940 − 80 = 860 wide. Nothing clamps it, so outer axes
        // larger than the surface make it negative.
        return new Size(right - left, bottom - top);
    }
}

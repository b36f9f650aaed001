package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Stacks the tick labels next to the series area and the title beyond them, or on the side its
 * placement names.
 */
public class DefaultAxisLayoutManager implements IAxisLayoutManager, IAttachable {
    private IAxis axis;
    // Whether the title goes before (above or left of) the labels; null until worked out again.
    private Boolean titleAtStart;

    /**
     * True when the series area lies above or left of the axis, i.e. the axis is placed at the
     * bottom or the right; an Auto axis is placed as the chart's DefaultLayoutManager does, an X
     * axis at the bottom and any other at the right.
     */
    static boolean isSeriesAreaBefore(IAxis axis) {
        final AxisAlignment alignment = axis.getAxisAlignment();
        return alignment == AxisAlignment.Bottom || alignment == AxisAlignment.Right || alignment == AxisAlignment.Auto;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    /**
     * The axis size holds the title's size too.
     */
    @Override
    public void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState) {
        // The title is measured first and kept apart, so onLayout can read its size back to split
        // the axis rect.
        axisLayoutState.titleSize = axisTitleRenderer.measure();
        axisLayoutState.axisSize = axisRenderer.measure() + axisLayoutState.titleSize;
    }

    @Override
    public void onAxisLayoutChanged() {
        titleAtStart = null;
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer) {
        // Cached until onAxisLayoutChanged resets it.
        if (titleAtStart == null) {
            final AxisTitlePlacement placement = axis.getAxisTitlePlacement();
            // Auto puts the title on the far side from the series area: before the labels when the
            // series area lies after the axis.
            titleAtStart = placement == AxisTitlePlacement.Auto
                    ? !isSeriesAreaBefore(axis)
                    : placement == AxisTitlePlacement.Left || placement == AxisTitlePlacement.Top;
        }

        final Rect rect = axis.getLayoutRect();
        // Read from the axis's layout state, so measure must have run for this axis first.
        final int titleSize = axis.getAxisLayoutState().titleSize;
        if (axis.isHorizontalAxis()) {
            // With top 500, bottom 560 and a title size of 20, a title at the start splits at 520:
            // title 500 to 520, labels 520 to 560. Otherwise the split is 540, with the labels
            // above it.
            final int split = titleAtStart ? rect.top + titleSize : rect.bottom - titleSize;
            axisRenderer.onLayout(assetManager, rect.left, titleAtStart ? split : rect.top, rect.right, titleAtStart ? rect.bottom : split);
            axisTitleRenderer.onLayout(assetManager, rect.left, titleAtStart ? rect.top : split, rect.right, titleAtStart ? split : rect.bottom);
        } else {
            final int split = titleAtStart ? rect.left + titleSize : rect.right - titleSize;
            axisRenderer.onLayout(assetManager, titleAtStart ? split : rect.left, rect.top, titleAtStart ? rect.right : split, rect.bottom);
            axisTitleRenderer.onLayout(assetManager, titleAtStart ? rect.left : split, rect.top, titleAtStart ? split : rect.right, rect.bottom);
        }
    }
}

package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;

/**
 * The tooltip a slice shows for one series.
 */
public interface ISeriesTooltip {
    IRenderableSeries getRenderableSeries();

    SeriesInfo getSeriesInfo();

    /**
     * Refreshes the tooltip's content from a hit test result.
     */
    void update(HitTestInfo hitTestInfo, boolean interpolate);

    /**
     * Adds the tooltip's view to the parent; removeFrom must be given the same parent to take it
     * out again.
     */
    void placeInto(ViewGroup parent);

    void removeFrom(ViewGroup parent);

    /**
     * Places the tooltip view through the positioner, next to the given point.
     */
    void updateTooltip(Action2<View, PointF> positioner, PointF point);

    void onDrawTooltipOverlay(Canvas canvas);

    void clear();
}

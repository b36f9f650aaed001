/*
 * Zooms a 2D surface's axes to their extents, either at once (duration 0) or animated over the
 * given number of milliseconds. X axes animate to their maximum range first and return one
 * coordinate calculator per axis id, built from that target range; the full zoom passes these to
 * the Y step, so each Y axis computes its windowed range against the new X extents rather than the
 * current ones. The X-only and Y-only variants run a single step, with the Y step given null
 * calculators. Each step returns early when the manager is not attached.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ViewportManagerBase2D<TParentSurface extends IIxveVioSurface> extends ViewportManagerBase<TParentSurface>
{
    protected ViewportManagerBase2D(Class<TParentSurface> parentSurfaceType)
    {
        super(parentSurfaceType);
    }

    private void animateZoomExtentsAllAxes(long durationMs)
    {
        if (!isAttached())
            return;
        List<IAxis> xAxes = parentSurface.getXAxes();
        List<IAxis> yAxes = parentSurface.getYAxes();

        // Needs both an X and a Y axis; if either list is null or empty, nothing is zoomed.
        if (ListUtil.isNullOrEmpty(xAxes) || ListUtil.isNullOrEmpty(yAxes))
            return;

        IxveVioDebugLogger.instance().writeLine("IxveVioSurface", "zoomExtents() called");

        IUpdateSuspender suspender = suspendUpdates();
        try
        {
            // X must run first, because its calculators describe the post-zoom X window that the Y
            // axes are measured against.
            Map<String, ICoordinateCalculator> xCalculators = animateXAxesToExtents(durationMs);
            animateYAxesToExtents(xCalculators, durationMs);
        }
        finally
        {
            suspender.dispose();
        }
    }

    private Map<String, ICoordinateCalculator> animateXAxesToExtents(long durationMs)
    {
        if (!isAttached())
            return Collections.emptyMap();

        IxveVioDebugLogger.instance().writeLine("IxveVioSurface", "zoomExtentsX() called");

        Map<String, ICoordinateCalculator> xCalculators = new HashMap<String, ICoordinateCalculator>();
        List<IAxis> xAxes = parentSurface.getXAxes();
        for (IAxis axis : xAxes)
        {
            IRange targetXRange = axis.getMaximumRange();
            // The calculator is built from the target range, not the current visible range, so it
            // reflects the X window the animation ends on.
            ICoordinateCalculator xCalculator = axis.createCoordinateCalculatorFrom(targetXRange);
            axis.animateVisibleRangeTo(targetXRange, durationMs);
            xCalculators.put(axis.getAxisId(), xCalculator);
        }
        return xCalculators;
    }

    @Override
    public void animateZoomExtents(long durationMs)
    {
        animateZoomExtentsAllAxes(durationMs);
    }

    @Override
    public void animateZoomExtentsX(long durationMs)
    {
        IUpdateSuspender suspender = suspendUpdates();
        try
        {
            animateXAxesToExtents(durationMs);
        }
        finally
        {
            suspender.dispose();
        }
    }

    @Override
    public void animateZoomExtentsY(long durationMs)
    {
        // Passes no X calculators, since no X zoom runs here.
        animateYAxesToExtents(null, durationMs);
    }

    @Override
    public void zoomExtents()
    {
        animateZoomExtentsAllAxes(0);
    }

    @Override
    public void zoomExtentsX()
    {
        IUpdateSuspender suspender = suspendUpdates();
        try
        {
            animateXAxesToExtents(0);
        }
        finally
        {
            suspender.dispose();
        }
    }

    @Override
    public void zoomExtentsY()
    {
        animateYAxesToExtents(null, 0);
    }

    private void animateYAxesToExtents(Map<String, ICoordinateCalculator> xCalculators, long durationMs)
    {
        if (!isAttached())
            return;

        IxveVioDebugLogger.instance().writeLine("IxveVioSurface", "zoomExtentsY() called");

        List<IRenderableSeries> series = parentSurface.getRenderableSeries();
        boolean isEmpty = ListUtil.isNullOrEmpty(series);

        IUpdateSuspender suspender = suspendUpdates();
        try
        {
            List<IAxis> yAxes = parentSurface.getYAxes();
            for (IAxis axis : yAxes)
            {
                // With no renderable series there is no data to window, so each Y axis falls back
                // to its maximum range; for example, an empty chart zoomed to extents shows every
                // Y axis at getMaximumRange().
                IRange targetYRange = isEmpty ? axis.getMaximumRange() : axis.getWindowedYRange(xCalculators);
                axis.animateVisibleRangeTo(targetYRange, durationMs);
            }
        }
        finally
        {
            suspender.dispose();
        }
    }
}

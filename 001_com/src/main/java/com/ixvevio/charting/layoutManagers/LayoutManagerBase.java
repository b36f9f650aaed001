/*
 * Holds the chart surface, looked up from a service container, between attachTo and detach, and
 * offers two helpers to layout managers built on it. One gives a single rectangle to the series
 * area, both annotation surfaces and the modifier surface. The other passes an axis alignment
 * change on to the annotations bound to that axis. attachTo must run first, because both helpers
 * dereference parentSurface, which detach sets back to null.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Objects;

public abstract class LayoutManagerBase implements ILayoutManager
{
    /**
     * Set by attachTo and cleared by detach; isAttached is final, so subclasses cannot change what
     * it reports.
     */
    private boolean attached;
    protected IServiceContainer services;
    protected IIxveVioSurface parentSurface;

    @Override public void attachTo(IServiceContainer services)
    {
        this.services = services;
        // The surface is fetched once and cached here, so the helpers see the surface that was
        // registered at attach time.
        parentSurface = services.getService(IIxveVioSurface.class);
        attached = true;
    }

    @Override public void detach()
    {
        parentSurface = null;
        services = null;
        attached = false;
    }

    @Override public final boolean isAttached()
    {
        return attached;
    }

    protected final void layoutChartCenter(int left, int top, int width, int height)
    {
        parentSurface.getRenderableSeriesArea().layoutArea(left, top, width, height);
        parentSurface.getAnnotationUnderlaySurface().layoutArea(left, top, width, height);
        parentSurface.getAnnotationOverlaySurface().layoutArea(left, top, width, height);
        parentSurface.getModifierSurface().layoutArea(left, top, width, height);
    }

    protected final void notifyOnAxisAlignmentChanged(IAxis parentAxis, AxisAlignment oldAxisAlignment, AxisAlignment newAxisAlignment)
    {
        final ObservableCollection<IAnnotation> annotations = parentSurface.getAnnotations();
        for (int i = 0; i < annotations.size(); i++)
        {
            final IAnnotation annotation = annotations.get(i);
            String parentAxisId = parentAxis.getAxisId();
            // Objects.equals lets an axis with a null id match annotations whose X or Y axis id is
            // also null.
            if(Objects.equals(parentAxisId, annotation.getXAxisId()) || Objects.equals(parentAxisId, annotation.getYAxisId()))
                annotation.onAxisAlignmentChanged(parentAxis, oldAxisAlignment, newAxisAlignment);
        }
    }
}

/*
 * Base for helpers that react when a property of an IPropertyHolder changes value:
 * onPropertyChanged detaches from the old value, attaches to the new one and invalidates the
 * holder, all while the holder's updates are suspended. It then reports the property id to the
 * chart listener service, if the holder's services provide one.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.charting.visuals.changeListener.IChartListenerService;
import com.ixvevio.core.framework.IUpdateSuspender;

public abstract class PropertyHelper<E>
{
    private final int propertyId;
    protected final IPropertyHolder propertyHolder;

    public PropertyHelper(IPropertyHolder propertyHolder, int propertyId)
    {
        this.propertyHolder = propertyHolder;
        this.propertyId = propertyId;
    }

    protected abstract void attach(E element);

    protected abstract void detach(E element);

    protected void invalidatePropertyHolder()
    {
        propertyHolder.invalidateElement();
    }

    public final void onPropertyChanged(E oldValue, E newValue)
    {
        IChartListenerService chartListenerService = propertyHolder.getServices().getService(IChartListenerService.class);

        IUpdateSuspender suspender = propertyHolder.suspendUpdates();
        try
        {
            if (oldValue != null)
                detach(oldValue);

            if (newValue != null)
                attach(newValue);

            invalidatePropertyHolder();
        }
        finally
        {
            suspender.dispose();

            // Runs after the suspender is disposed and inside finally, so the listener is told of
            // the change even if attach or detach throws.
            if (chartListenerService != null)
                chartListenerService.onPropertyChanged(propertyId);
        }
    }
}

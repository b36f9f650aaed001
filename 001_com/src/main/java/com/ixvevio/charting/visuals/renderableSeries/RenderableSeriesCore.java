/*
 * Keeps a series' visibility and opacity in smart properties, the service container it attaches to
 * a parent container, and a suspension counter. Changing visibility tells each listener and then
 * invalidates the element. Changing opacity invalidates it through the shared callback.
 * suspendUpdates wraps this series in an UpdateSuspender, and resumeUpdates redraws when that
 * suspender asks for it.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.UpdateSuspender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Visibility, opacity, suspension and the series' own services, which resolve what they do not
 * hold from the surface the series is attached to.
 */
public abstract class RenderableSeriesCore implements IRenderableSeriesCore {
    /**
     * Field initializers run in textual order, so this callback must stay above opacityProperty,
     * which is built with it; subclasses can hand it to their own properties so that changing them
     * also requests a redraw.
     */
    protected final IPropertyChangeListener invalidateElementCallback = new InvalidatableElementCallback(this);

    /**
     * The concrete container is kept private for attach and detach; services below is the same
     * object, exposed to subclasses only as the interface.
     */
    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();
    protected final IServiceContainer services = serviceContainer;

    /**
     * Visible by default; the lambda ignores both values and always runs onIsVisibleChanged.
     */
    private final SmartPropertyBoolean isVisibleProperty = new ObservableSmartPropertyBoolean((oldValue, newValue) -> onIsVisibleChanged(), true);
    private final SmartProperty<Float> opacityProperty = new NotifiableSmartProperty<>(invalidateElementCallback, 1f);
    /**
     * A copy-on-write list, so the loop in onIsVisibleChanged walks a snapshot: a listener added
     * during a notification does not disturb it and is not told of that change.
     */
    private final List<RenderableSeriesChangeListener> isVisibleChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Nothing in this class changes the count itself; it is handed out through
     * getUpdateSuspenderCount.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();

    protected RenderableSeriesCore() {
    }

    @Override
    public void attachTo(IServiceContainer services) {
        serviceContainer.attachTo(services);
    }

    @Override
    public void detach() {
        serviceContainer.detach();
    }

    @Override
    public final boolean isAttached() {
        return serviceContainer.isAttached();
    }

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    @Override
    public final boolean getIsVisible() {
        return isVisibleProperty.getValue();
    }

    public final void setIsVisible(boolean isVisible) {
        isVisibleProperty.setStrongValue(isVisible);
    }

    @Override
    public final void addIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        isVisibleChangeListeners.add(listener);
    }

    /**
     * Listeners are told in the order they were added, and only after that is the redraw
     * requested.
     */
    private void onIsVisibleChanged() {
        for (RenderableSeriesChangeListener listener : isVisibleChangeListeners) {
            listener.onRenderableSeriesChanged(this);
        }
        invalidateElement();
    }

    @Override
    public final float getOpacity() {
        return opacityProperty.getValue();
    }

    public final void setOpacity(float opacity) {
        opacityProperty.setStrongValue(opacity);
    }

    /**
     * Nothing here selects series, so a series is never selected.
     */
    @Override
    public boolean getIsSelected() {
        return false;
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        // Each call returns a new suspender bound to this series.
        return new UpdateSuspender(this);
    }

    /**
     * Invalidations made while suspended were dropped, so the series redraws on resume.
     */
    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        // Without the suspender's flag the series is left as it is, with no redraw.
        if (suspender.getResumeTargetOnClose()) {
            invalidateElement();
        }
    }

    @Override
    public void decrementSuspend() {
        // do nothing
    }

    @Override
    public final boolean getIsSuspended() {
        // Asks UpdateSuspender's static helper about this series.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }
}

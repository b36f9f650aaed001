package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.data.model.IRange;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for viewport managers: holds the parent surface while attached. Range changes made while
 * suspended are drawn by one redraw of the surface when the last suspender is released.
 */
public abstract class ViewportManagerBase<TParentSurface extends IIxveVioSurfaceBase> implements IViewportManager, IAttachable, ISuspendable {
    private final Class<TParentSurface> parentSurfaceType;
    /**
     * Read through getUpdateSuspenderCount; getIsSuspended asks UpdateSuspender about this
     * manager.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();

    protected TParentSurface parentSurface;

    protected ViewportManagerBase(Class<TParentSurface> parentSurfaceType) {
        this.parentSurfaceType = parentSurfaceType;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // The surface is looked up by the class given at construction, so a subclass fixes which
        // surface type it serves.
        parentSurface = services.getService(parentSurfaceType);
    }

    @Override
    public void detach() {
        // Once detached, resuming and range changes no longer redraw anything.
        parentSurface = null;
    }

    @Override
    public boolean isAttached() {
        return parentSurface != null;
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        // One redraw covers every change made while suspended; nothing happens while detached.
        if (isAttached()) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public void decrementSuspend() {
        // a nested suspender was released: the redraw waits for the last one
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    /**
     * A range changed by a zoom or scroll is drawn at once, or on resume while suspended.
     */
    @Override
    public void onVisibleRangeChanged(IAxis axis, IRange oldRange, IRange newRange, boolean isAnimated) {
        // While suspended the redraw is left to resumeUpdates; isAnimated does not change this, so
        // each animation step redraws.
        if (isAttached() && !getIsSuspended()) {
            parentSurface.invalidateElement();
        }
    }
}

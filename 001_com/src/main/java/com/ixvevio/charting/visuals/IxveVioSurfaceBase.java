/*
 * Base view for chart surfaces, holding a service container, an update-suspension counter, a theme
 * id and a list of motion-event dispatchers. Each constructor suspends updates and registers the
 * default services; that startup suspender is disposed when the view is first attached to a
 * window. invalidateElement redraws through the subclass's invalidateRenderSurface, or, while
 * suspended, only records an invalidated flag that resumeUpdates acts on. Touch and generic motion
 * events go to the view itself and then to every registered dispatcher.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.DisplayMetricsTransformer;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.visuals.layout.LayoutableViewGroup;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.core.utility.messaging.EventAggregator;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.touch.IMotionEventDispatcher;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.core.utility.touch.MotionEventManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class IxveVioSurfaceBase extends LayoutableViewGroup implements IIxveVioSurfaceBase
{
    protected final IServiceContainer services = new ServiceContainer();

    /**
     * Nesting count of suspensions; it is held here but read and changed through
     * getUpdateSuspenderCount.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();
    private final ArrayList<IMotionEventDispatcher> motionEventDispatchers = new ArrayList<IMotionEventDispatcher>();

    private IUpdateSuspender startupSuspender;
    private int theme = ThemeManager.DEFAULT_THEME;
    /**
     * Marks a pending redraw; it is cleared in finally after each invalidateRenderSurface, so a
     * redraw that throws does not leave it set.
     */
    private volatile boolean invalidated = false;

    public IxveVioSurfaceBase(Context context)
    {
        super(context);
        initServices(context);
    }

    private void initServices(Context context)
    {
        // Stays open until onAttachedToWindow, which keeps the surface suspended while it is being
        // built.
        startupSuspender = suspendUpdates();
        registerServices(services, context);
    }

    @Override
    public final void addMotionEventDispatcher(IMotionEventDispatcher dispatcher)
    {
        Guard.notNull(dispatcher, "dispatcher");

        // The list is locked for add, remove and both dispatch loops, so a change never
        // interleaves with a dispatch from another thread.
        synchronized (motionEventDispatchers)
        {
            motionEventDispatchers.add(dispatcher);
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        theme = themeProvider.getThemeId();
        setBackgroundResource(themeProvider.getIxveVioSurfaceBackground());
    }

    @Override
    public final View getView()
    {
        return this;
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect destRect, IHitTestable ancestor)
    {
        return ViewUtil.getBoundsRelativeTo(this, ancestor, destRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF destRect, IHitTestable ancestor)
    {
        return ViewUtil.getBoundsRelativeTo(this, ancestor, destRect);
    }

    @Override
    public final boolean getIsSuspended()
    {
        // The suspension state is worked out by UpdateSuspender from this surface, not read from a
        // field here.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IServiceContainer getServices()
    {
        return services;
    }

    @Override
    public final int getTheme()
    {
        return theme;
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount()
    {
        return updateSuspenderCount;
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable ancestor)
    {
        return ViewUtil.isPointWithinBounds(this, x, y, ancestor);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y)
    {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Ends the suspension begun at construction; later attaches find the field null and do
        // nothing.
        IUpdateSuspender s = startupSuspender;
        if (s != null)
        {
            s.dispose();
            startupSuspender = null;
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        boolean hasHandled = super.onGenericMotionEvent(event);
        synchronized (motionEventDispatchers)
        {
            for (int i = 0, size = motionEventDispatchers.size(); i < size; i++)
            {
                // The non-short-circuit | makes every dispatcher receive the event even after one
                // has handled it; the result is true if the view or any dispatcher handled it.
                hasHandled = hasHandled | motionEventDispatchers.get(i).onGenericMotionEvent(event);
            }
        }
        return hasHandled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean hasHandled = super.onTouchEvent(event);
        synchronized (motionEventDispatchers)
        {
            for (int i = 0, size = motionEventDispatchers.size(); i < size; i++)
            {
                hasHandled = hasHandled | motionEventDispatchers.get(i).onTouchEvent(event);
            }
        }
        return hasHandled;
    }

    /**
     * Called from every constructor, before subclass constructors and field initialisers have run,
     * so overrides must not rely on their own fields and should call super to keep these four
     * defaults.
     */
    protected void registerServices(IServiceContainer services, Context context)
    {
        services.registerService(IIxveVioSurfaceBase.class, this);
        services.registerService(IEventAggregator.class, new EventAggregator());
        services.registerService(IMotionEventManager.class, new MotionEventManager());
        services.registerService(IDisplayMetricsTransformer.class, new DisplayMetricsTransformer(context));
    }

    @Override
    public final void removeMotionEventDispatcher(IMotionEventDispatcher dispatcher)
    {
        synchronized (motionEventDispatchers)
        {
            motionEventDispatchers.remove(dispatcher);
        }
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender)
    {
        // Redraws only if an invalidateElement call arrived while updates were suspended.
        if (invalidated)
        {
            try
            {
                invalidateRenderSurface();
            }
            finally
            {
                invalidated = false;
            }
        }
    }

    public final void setTheme(int themeId)
    {
        if (theme == themeId)
        {
            return;
        }

        // try-with-resources closes the suspender even if applying the theme throws; such an
        // exception is logged, not rethrown.
        try (IUpdateSuspender updateSuspender = this.suspendUpdates())
        {
            ThemeManager.applyTheme(this, themeId, getContext());
        }
        catch (Exception ex)
        {
            IxveVioDebugLogger.instance().handleException(ex);
        }
    }

    @Override
    public final IUpdateSuspender suspendUpdates()
    {
        return new UpdateSuspender(this);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable destination)
    {
        return ViewUtil.translatePoint(this, point, destination);
    }

    public IxveVioSurfaceBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initServices(context);
    }

    public IxveVioSurfaceBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initServices(context);
    }

    public IxveVioSurfaceBase(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initServices(context);
    }

    @Override
    public void decrementSuspend()
    {
        // do nothing
    }

    /**
     * Does the actual redraw; it is called from invalidateElement when not suspended and from
     * resumeUpdates when an invalidation is pending.
     */
    protected abstract void invalidateRenderSurface();

    @Override
    public void invalidateElement()
    {
        // Set before the suspension check, so a call ignored now is still redrawn later by
        // resumeUpdates.
        invalidated = true;

        if (getIsSuspended())
        {
            IxveVioDebugLogger.instance().writeLine("IxveVioSurfaceBase", "IsSuspended=true. Ignoring InvalidateElement() call");
            return;
        }

        try
        {
            invalidateRenderSurface();
        }
        finally
        {
            invalidated = false;
        }
    }
}

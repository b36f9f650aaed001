package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.rendering.IDrawableElement;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

/**
 * What every series drawn on a surface offers, whatever its data.
 */
public interface IRenderableSeriesCore extends IAttachable, IThemeable, ISuspendable, IInvalidatableElement, IServiceProvider, IUpdatable, IDrawableElement, IRenderSurfaceChangedListener {
    /**
     * The listener is told after every change of getIsVisible.
     */
    void addIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    /**
     * RenderableSeriesCore always answers false here.
     */
    boolean getIsSelected();

    /**
     * Each change of this value is passed to the listeners added through
     * addIsVisibleChangeListener.
     */
    boolean getIsVisible();

    /**
     * RenderableSeriesCore starts this at 1.
     */
    float getOpacity();
}

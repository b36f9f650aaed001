package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * ModifierGroup forwards each of these notifications to every child, whether enabled or not.
 */
public interface IChartModifier extends IChartModifierCore {
    void onRenderSurfaceRendered(RenderedMessage message);

    void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args);

    void onRenderableSeriesDrasticallyChanged();

    void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args);

    /**
     * The layer above the chart that the modifier adds its views to; null while detached.
     */
    IViewContainer getModifierSurface();

    /**
     * The X axis the modifier works on: the surface's default one; null while detached.
     */
    IAxis getXAxis();
}

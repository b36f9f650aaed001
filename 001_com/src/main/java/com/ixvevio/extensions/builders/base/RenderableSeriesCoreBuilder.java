/*
 * Wraps an existing renderable series and applies visibility and opacity to it straight away
 * through chained calls. build() returns that same series instance, so calls made after build()
 * still change it. Subclasses supply getThis() so that chains keep their concrete builder type.
 */
package com.ixvevio.extensions.builders.base;

import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesCore;

public abstract class RenderableSeriesCoreBuilder<
        TRenderableSeriesCore extends RenderableSeriesCore,
        TBuilder extends RenderableSeriesCoreBuilder<TRenderableSeriesCore, TBuilder>>
{
    protected final TRenderableSeriesCore renderableSeries;
    /**
     * Kept for subclasses; no method in this class reads it.
     */
    protected final DisplayMetrics displayMetrics;

    protected RenderableSeriesCoreBuilder(TRenderableSeriesCore renderableSeries, DisplayMetrics displayMetrics)
    {
        this.renderableSeries = renderableSeries;
        this.displayMetrics = displayMetrics;
    }

    protected abstract TBuilder getThis();

    public TRenderableSeriesCore build()
    {
        return renderableSeries;
    }

    public TBuilder withIsVisible(boolean isVisible)
    {
        renderableSeries.setIsVisible(isVisible);
        return getThis();
    }

    /**
     * The value is forwarded unchanged to the series without any range check here.
     */
    public TBuilder withOpacity(float opacity)
    {
        renderableSeries.setOpacity(opacity);
        return getThis();
    }
}

/*
 * Adds the data-series and stroke setters that the line and column builders share. They write
 * straight into the series held by RenderableSeriesCoreBuilder and return getThis() so chains keep
 * the concrete builder type.
 */
package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.ixvevio.extensions.builders.base.PenStyleBuilder;
import com.ixvevio.extensions.builders.base.RenderableSeriesCoreBuilder;

public abstract class RenderableSeriesBuilderBase<TRenderableSeries extends BaseRenderableSeries, TBuilder extends RenderableSeriesBuilderBase<TRenderableSeries, TBuilder>>
        extends RenderableSeriesCoreBuilder<TRenderableSeries, TBuilder> {

    protected RenderableSeriesBuilderBase(TRenderableSeries renderableSeries, DisplayMetrics displayMetrics) {
        super(renderableSeries, displayMetrics);
    }

    public TBuilder withDataSeries(IDataSeries dataSeries) {
        // Replaces any data series set before, so the last call wins.
        renderableSeries.setDataSeries(dataSeries);
        return getThis();
    }

    /**
     * Antialiased; the thickness is in dp.
     */
    public TBuilder withStrokeStyle(int color, float thickness) {
        return getThis().withStrokeStyle(color, thickness, true);
    }

    public TBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing) {
        // Each call builds a new pen, converting the dp thickness with displayMetrics, and
        // replaces the series' previous stroke.
        renderableSeries.setStrokeStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
                .withThickness(thickness).withColor(color).withAntiAliasing(antiAliasing).build());
        return getThis();
    }
}

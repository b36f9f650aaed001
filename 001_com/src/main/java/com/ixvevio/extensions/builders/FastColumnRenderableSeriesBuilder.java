/*
 * Configures a new FastColumnRenderableSeries. On top of the base's data and stroke setters, it
 * sets the share of each X step a column fills and a solid fill.
 */
package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.ixvevio.drawing.common.SolidBrushStyle;

public class FastColumnRenderableSeriesBuilder extends RenderableSeriesBuilderBase<FastColumnRenderableSeries, FastColumnRenderableSeriesBuilder> {
    FastColumnRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
        super(new FastColumnRenderableSeries(), displayMetrics);
    }

    @Override
    protected FastColumnRenderableSeriesBuilder getThis() {
        return this;
    }

    /**
     * The share of the X step each column fills, e.g. 0.4 leaves 60% of it empty between columns.
     */
    public FastColumnRenderableSeriesBuilder withDataPointWidth(double dataPointWidth) {
        renderableSeries.setDataPointWidth(dataPointWidth);
        return this;
    }

    public FastColumnRenderableSeriesBuilder withFillColor(int fillColor) {
        // Each call replaces the fill brush with a new SolidBrushStyle.
        renderableSeries.setFillBrushStyle(new SolidBrushStyle(fillColor));
        return this;
    }
}

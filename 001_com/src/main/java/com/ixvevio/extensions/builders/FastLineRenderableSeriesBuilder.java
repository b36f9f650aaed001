/*
 * Builder for a new FastLineRenderableSeries that adds nothing to the base's setters; getThis
 * gives them this concrete type for chaining.
 */
package com.ixvevio.extensions.builders;

import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;

public class FastLineRenderableSeriesBuilder extends RenderableSeriesBuilderBase<FastLineRenderableSeries, FastLineRenderableSeriesBuilder> {
    FastLineRenderableSeriesBuilder(DisplayMetrics displayMetrics) {
        super(new FastLineRenderableSeries(), displayMetrics);
    }

    @Override
    protected FastLineRenderableSeriesBuilder getThis() {
        return this;
    }
}

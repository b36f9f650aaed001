/*
 * Keeps a single lazily created instance that holds the system display metrics. Each factory
 * method returns a new, independent builder, and the axis, line and column builders receive those
 * metrics.
 */
package com.ixvevio.extensions.builders;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * Creates the builders for axes, data series, renderable series, modifiers and animations. It
 * needs no Context: sizes given in dp are converted with the display's metrics.
 */
public final class IxveVioBuilder {
    /**
     * Set once by instance() and never replaced, so the metrics captured at first use stay in
     * effect for the process.
     */
    private static IxveVioBuilder instance;

    private final DisplayMetrics displayMetrics;

    private IxveVioBuilder(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * synchronized so that two threads calling for the first time at once cannot create two
     * instances.
     */
    public static synchronized IxveVioBuilder instance() {
        if (instance == null) {
            instance = new IxveVioBuilder(Resources.getSystem().getDisplayMetrics());
        }
        return instance;
    }

    public NumericAxisBuilder newNumericAxis() {
        return new NumericAxisBuilder(displayMetrics);
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<>(xType, yType);
    }

    public FastLineRenderableSeriesBuilder newLineSeries() {
        return new FastLineRenderableSeriesBuilder(displayMetrics);
    }

    public FastColumnRenderableSeriesBuilder newColumnSeries() {
        return new FastColumnRenderableSeriesBuilder(displayMetrics);
    }

    public ModifierGroupBuilder newModifierGroupWithDefaultModifiers() {
        // The returned group builder already holds one ZoomExtentsModifier.
        return new ModifierGroupBuilder().withDefaultModifiers();
    }

    public RenderableSeriesAnimatorBuilder newAnimator(IRenderableSeries renderableSeries) {
        // The animator builder is bound to this one series.
        return new RenderableSeriesAnimatorBuilder(renderableSeries);
    }
}

/*
 * Configures an already-constructed chart axis through chained calls. Each with* method applies
 * its setting to the wrapped axis at once and returns the concrete builder from getThis(), so
 * calls made in a subclass's chain keep the subclass type. Convenience overloads reduce to fuller
 * ones: a colour alone becomes colour plus thickness 1, then anti-aliasing true, then a solid
 * PenStyle built with the stored display metrics. The last overload for each line kind is the only
 * one that touches the axis. build() hands back the same axis object that was passed to the
 * constructor.
 */
package com.ixvevio.extensions.builders.base;

import android.util.DisplayMetrics;

import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.AxisCore;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

/**
 * TBuilder is the concrete subclass itself, so the return type of each with* method is the
 * subclass and its own methods stay reachable in the same chain.
 */
public abstract class AxisCoreBuilder<
                                        TAxisCore extends AxisCore<?>,
                                        TBuilder extends AxisCoreBuilder<TAxisCore, TBuilder>>
{
    /**
     * Each setter call mutates this instance directly, so the builder holds no pending state and
     * the order of calls matters only when two calls set the same property.
     */
    protected final TAxisCore axis;
    /**
     * Used only to convert line thicknesses into pixels when a pen style is built from a colour
     * and thickness.
     */
    protected final DisplayMetrics displayMetrics;

    protected AxisCoreBuilder(TAxisCore axis, DisplayMetrics displayMetrics)
    {
        this.axis = axis;
        this.displayMetrics = displayMetrics;
    }

    /**
     * Subclasses must return this, typed as TBuilder, or chained calls would continue on another
     * object.
     */
    protected abstract TBuilder getThis();

    /**
     * Returns the very instance being configured, not a copy, so any with* call made on this
     * builder afterwards still changes the returned axis.
     */
    public TAxisCore build()
    {
        return axis;
    }

    public TBuilder withAutoRangeMode(AutoRange autoRange)
    {
        axis.setAutoRange(autoRange);
        return getThis();
    }

    public TBuilder withAutoTicks(boolean autoTicks)
    {
        axis.setAutoTicks(autoTicks);
        return getThis();
    }

    /**
     * The int is taken as a colour and wrapped in a solid brush, replacing whatever band style the
     * axis had.
     */
    public TBuilder withAxisBandsFill(int axisBandsFill)
    {
        axis.setAxisBandsStyle(new SolidBrushStyle(axisBandsFill));
        return getThis();
    }

    public TBuilder withAxisId(String axisId)
    {
        axis.setAxisId(axisId);
        return getThis();
    }

    public TBuilder withAxisTitle(String axisTitle)
    {
        axis.setAxisTitle(axisTitle);
        return getThis();
    }

    public TBuilder withCursorTextFormating(String cursorTextFormating)
    {
        axis.setCursorTextFormatting(cursorTextFormating);
        return getThis();
    }

    public TBuilder withDrawLabels(boolean drawLabels)
    {
        axis.setDrawLabels(drawLabels);
        return getThis();
    }

    public TBuilder withDrawMajorBands(boolean drawMajorBands)
    {
        axis.setDrawMajorBands(drawMajorBands);
        return getThis();
    }

    public TBuilder withDrawMajorGridLines(boolean drawMajorGridLines)
    {
        axis.setDrawMajorGridLines(drawMajorGridLines);
        return getThis();
    }

    public TBuilder withDrawMajorTicks(boolean drawMajorTicks)
    {
        axis.setDrawMajorTicks(drawMajorTicks);
        return getThis();
    }

    public TBuilder withDrawMinorGridLines(boolean drawMinorGridLines)
    {
        axis.setDrawMinorGridLines(drawMinorGridLines);
        return getThis();
    }

    public TBuilder withDrawMinorTicks(boolean drawMinorTicks)
    {
        axis.setDrawMinorTicks(drawMinorTicks);
        return getThis();
    }

    public TBuilder withFlipCoordinates(boolean flipCoordinates)
    {
        axis.setFlipCoordinates(flipCoordinates);
        return getThis();
    }

    public TBuilder withGrowBy(DoubleRange growBy)
    {
        axis.setGrowBy(growBy);
        return getThis();
    }

    public TBuilder withLabelProvider(ILabelProvider labelProvider)
    {
        axis.setLabelProvider(labelProvider);
        return getThis();
    }

    public TBuilder withMajorDelta(Comparable majorDelta)
    {
        axis.setMajorDelta(majorDelta);
        return getThis();
    }

    /**
     * Defaults the thickness to 1 and forwards. With colour C the chain goes (C) to (C, 1.0) to
     * (C, 1.0, true) to a solid pen, so the line ends up 1 dip wide and anti-aliased.
     */
    public TBuilder withMajorGridLineStyle(int majorGridLineColor)
    {
        return getThis().withMajorGridLineStyle(majorGridLineColor, 1.f);
    }

    public TBuilder withMajorTickLineStyle(int majorTickLineColor)
    {
        return getThis().withMajorTickLineStyle(majorTickLineColor, 1.f);
    }

    public TBuilder withMaxAutoTicks(int maxAutoTicks)
    {
        axis.setMaxAutoTicks(maxAutoTicks);
        return getThis();
    }

    public TBuilder withMinorDelta(Comparable minorDelta)
    {
        axis.setMinorDelta(minorDelta);
        return getThis();
    }

    public TBuilder withMinorGridLineStyle(int minorGridLineColor)
    {
        return getThis().withMinorGridLineStyle(minorGridLineColor, 1.f);
    }

    public TBuilder withMinorTickLineStyle(int minorTickLineColor)
    {
        return getThis().withMinorTickLineStyle(minorTickLineColor, 1.f);
    }

    public TBuilder withMinorsPerMajor(int minorsPerMajor)
    {
        axis.setMinorsPerMajor(minorsPerMajor);
        return getThis();
    }

    public TBuilder withTextFormatting(String textFormatting)
    {
        axis.setTextFormatting(textFormatting);
        return getThis();
    }

    public TBuilder withVisibility(int visibility)
    {
        axis.setVisibility(visibility);
        return getThis();
    }

    public TBuilder withVisibleRange(IRange visibleRange)
    {
        axis.setVisibleRange(visibleRange);
        return getThis();
    }

    public TBuilder withVisibleRangeLimit(IRange visibleRangeLimit)
    {
        axis.setVisibleRangeLimit(visibleRangeLimit);
        return getThis();
    }

    /**
     * Fixes anti-aliasing to true; call the three-argument form to turn it off.
     */
    public TBuilder withMajorGridLineStyle(int majorGridLineColor, float majorGridLineThickness)
    {
        return getThis().withMajorGridLineStyle(majorGridLineColor, majorGridLineThickness, true/*antiAliasing*/);
    }

    public TBuilder withMajorTickLineStyle(int majorTickLineColor, float majorTickLineThickness)
    {
        return getThis().withMajorTickLineStyle(majorTickLineColor, majorTickLineThickness, true/*antiAliasing*/);
    }

    public TBuilder withMinorGridLineStyle(int minorGridLineColor, float minorGridLineThickness)
    {
        return getThis().withMinorGridLineStyle(minorGridLineColor, minorGridLineThickness, true/*antiAliasing*/);
    }

    public TBuilder withMinorTickLineStyle(int minorTickLineColor, float minorTickLineThickness)
    {
        return getThis().withMinorTickLineStyle(minorTickLineColor, minorTickLineThickness, true/*antiAliasing*/);
    }

    /**
     * Shortcut that builds the DoubleRange from two doubles, so withGrowBy(0.1, 0.1) has the same
     * effect as passing new DoubleRange(0.1, 0.1).
     */
    public TBuilder withGrowBy(double min, double max)
    {
        axis.setGrowBy(new DoubleRange(min, max));
        return getThis();
    }

    /**
     * The thickness is read as density-independent pixels, because
     * SolidPenStyleBuilder.withThickness(float) uses the DIP unit. With thickness 2 and a display
     * density of 1.5, the pen is 3 pixels wide.
     */
    public TBuilder withMajorGridLineStyle(int majorGridLineColor, float majorGridLineThickness, boolean antiAliasing)
    {
        return getThis().withMajorGridLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
            .withThickness(majorGridLineThickness).withColor(majorGridLineColor).withAntiAliasing(antiAliasing).build());
    }

    public TBuilder withMajorTickLineStyle(int majorTickLineColor, float majorTickLineThickness, boolean antiAliasing)
    {
        return getThis().withMajorTickLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
            .withThickness(majorTickLineThickness).withColor(majorTickLineColor).withAntiAliasing(antiAliasing).build());
    }

    public TBuilder withMinorGridLineStyle(int minorGridLineColor, float minorGridLineThickness, boolean antiAliasing)
    {
        return getThis().withMinorGridLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
            .withThickness(minorGridLineThickness).withColor(minorGridLineColor).withAntiAliasing(antiAliasing).build());
    }

    public TBuilder withMinorTickLineStyle(int minorTickLineColor, float minorTickLineThickness, boolean antiAliasing)
    {
        return getThis().withMinorTickLineStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics)
            .withThickness(minorTickLineThickness).withColor(minorTickLineColor).withAntiAliasing(antiAliasing).build());
    }

    /**
     * End of every major-grid-line chain; only this overload sets the style on the axis, so the
     * pen given here replaces any earlier one.
     */
    public TBuilder withMajorGridLineStyle(PenStyle majorGridLineStyle)
    {
        axis.setMajorGridLineStyle(majorGridLineStyle);
        return getThis();
    }

    public TBuilder withMajorTickLineStyle(PenStyle majorTickLineStyle)
    {
        axis.setMajorTickLineStyle(majorTickLineStyle);
        return getThis();
    }

    public TBuilder withMinorGridLineStyle(PenStyle minorGridLineStyle)
    {
        axis.setMinorGridLineStyle(minorGridLineStyle);
        return getThis();
    }

    public TBuilder withMinorTickLineStyle(PenStyle minorTickLineStyle)
    {
        axis.setMinorTickLineStyle(minorTickLineStyle);
        return getThis();
    }
}

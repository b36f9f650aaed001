/*
 * Fluent builder that configures one pie chart segment in place and hands it back. Each
 * with-method writes straight onto the segment object held since construction and returns
 * getThis(), so calls chain; build() returns that same object, so calls made after build() still
 * change it. The shorter overloads fill in defaults (stroke thickness 2, antialiasing off,
 * Typeface.DEFAULT) and pass them to the fullest overload, which builds pen or font styles with
 * the stored display metrics. The nested concrete builder starts from a new PieSegment.
 */
package com.ixvevio.extensions.builders;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.charting.visuals.renderableSeries.PieSegment;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.extensions.builders.base.FontStyleBuilder;
import com.ixvevio.extensions.builders.base.PenStyleBuilder;

/**
 * TBuilder is the concrete subclass itself, so chained calls keep returning the subclass type
 * rather than the base type.
 */
public abstract class PieSegmentsBuilderBase<TSegment extends IPieSegment, TBuilder extends PieSegmentsBuilderBase<TSegment, TBuilder>>
{
    public static final float DEFAULT_STROKE_THICKNESS = 2f;
    public static final boolean DEFAULT_ANTIALIASING_MODE = false;

    protected final TSegment segment;
    protected final DisplayMetrics displayMetrics;

    /**
     * Package-private, so only subclasses in this package choose which segment is configured.
     */
    PieSegmentsBuilderBase(TSegment segment, DisplayMetrics displayMetrics)
    {
        this.segment = segment;
        this.displayMetrics = displayMetrics;
    }

    public TSegment build()
    {
        return segment;
    }

    public TBuilder withFillColor(int color)
    {
        // Each fill call replaces whatever fill style was set before, solid or gradient.
        segment.setFillStyle(new SolidBrushStyle(color));
        return getThis();
    }

    public TBuilder withRadialGradientColors(int startColor, int endColor)
    {
        segment.setFillStyle(new RadialGradientBrushStyle(0.5f, 0.5f, 0.5f, 0.5f, startColor, endColor));
        return getThis();
    }

    public TBuilder withStrokeStyle(int color)
    {
        // Chains through two overloads: thickness becomes 2f here, then antialiasing becomes
        // false.
        return getThis().withStrokeStyle(color, DEFAULT_STROKE_THICKNESS);
    }

    public TBuilder withTitle(String title)
    {
        segment.setTitle(title);
        return getThis();
    }

    public TBuilder withTitleStyle(FontStyle fontStyle)
    {
        segment.setTitleStyle(fontStyle);
        return getThis();
    }

    public TBuilder withValue(double value)
    {
        segment.setValue(value);
        return getThis();
    }

    public TBuilder withStrokeStyle(int color, float thickness)
    {
        return getThis().withStrokeStyle(color, thickness, DEFAULT_ANTIALIASING_MODE);
    }

    public TBuilder withStrokeStyle(int color, float thickness, boolean isAntialiased)
    {
        // A new pen style is built on every call and overwrites any stroke set earlier, including
        // one passed to withStrokeStyle(PenStyle).
        segment.setStrokeStyle(new PenStyleBuilder.SolidPenStyleBuilder(displayMetrics).
                withThickness(thickness).
                withColor(color).
                withAntiAliasing(isAntialiased).
                build()
        );
        return getThis();
    }

    public TBuilder withTitleStyle(Typeface typeface, float textSize, int textColor)
    {
        // textSize is read as scaled pixels, so 12 means 12sp rather than 12 raw pixels.
        return getThis().withTitleStyle(new FontStyleBuilder(displayMetrics).
                withTypeface(typeface).
                withTextSize(textSize, TypedValue.COMPLEX_UNIT_SP).
                withTextColor(textColor).
                build()
        );
    }

    public TBuilder withStrokeStyle(PenStyle penStyle)
    {
        segment.setStrokeStyle(penStyle);
        return getThis();
    }

    public TBuilder withTitleStyle(float textSize, int textColor)
    {
        return getThis().withTitleStyle(Typeface.DEFAULT, textSize, textColor);
    }

    /**
     * Subclasses return themselves, which lets the base methods return TBuilder without casts.
     */
    protected abstract TBuilder getThis();

    public static class PieSegmentsBuilder extends PieSegmentsBuilderBase<PieSegment, PieSegmentsBuilder>
    {
        public PieSegmentsBuilder(DisplayMetrics displayMetrics)
        {
            // Every builder instance owns exactly one fresh PieSegment, so build a new builder for
            // each segment.
            super(new PieSegment(), displayMetrics);
        }

        @Override
        protected PieSegmentsBuilder getThis()
        {
            return this;
        }
    }
}

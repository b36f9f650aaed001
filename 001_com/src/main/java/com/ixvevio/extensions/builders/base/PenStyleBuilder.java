/*
 * Builds pen styles for lines. The abstract base holds the settings that all pens share and
 * converts thickness to pixels through the display metrics, in DIP unless another unit is given.
 * Each nested subclass adds the one value that sets its pen apart, either a colour, a linear or
 * radial gradient brush, or a texture brush, and creates its own pen type in build(). The
 * self-typed generic parameter lets base-class setters return the subclass, so shared and specific
 * setters can be mixed in one chain.
 */
package com.ixvevio.extensions.builders.base;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.LinearGradientPenStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.RadialGradientPenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;
import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TexturePenStyle;

public abstract class PenStyleBuilder <
                                        TPenStyle extends PenStyle,
                                        TBuilder extends PenStyleBuilder<TPenStyle, TBuilder>>
{
    private static final float[] defaultStrokeDashArray = null;

    private final DisplayMetrics displayMetrics;

    protected boolean antiAliasing = true;
    protected float thickness = 1.0f;
    /**
     * The values are laid out as a1, b1, a2, b2 and so on, following the existing comment. The
     * builder keeps whatever array reference it is given.
     */
    protected float[] strokeDashArray = defaultStrokeDashArray;//a1, b1, a2, b2, ...
    protected BrushStyle fillStyle = null;


    protected PenStyleBuilder(Context context)
    {
        this(context.getResources().getDisplayMetrics());
    }

    protected PenStyleBuilder(DisplayMetrics displayMetrics)
    {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Each subclass returns this, which keeps chained calls on the same builder with its concrete
     * type.
     */
    protected abstract TBuilder getThis();

    public abstract PenStyle build();

    public TBuilder withAntiAliasing(boolean antiAliasing)
    {
        this.antiAliasing = antiAliasing;
        return getThis();
    }

    /**
     * Copies only the shared fields, taking the thickness as the pen already stores it without
     * unit conversion. Each subclass overrides this to also copy its own colour or brush.
     */
    public TBuilder withPenStyle(TPenStyle penStyle)
    {
        antiAliasing = penStyle.antiAliasing;
        thickness = penStyle.thickness;
        strokeDashArray = penStyle.strokeDashArray;

        return getThis();
    }

    public TBuilder withStrokeDashArray(float[] strokeDashArray)
    {
        this.strokeDashArray = strokeDashArray;
        return getThis();
    }

    /**
     * Defaults to DIP: thickness 2 at a density of 1.5 is stored as 3 pixels.
     */
    public TBuilder withThickness(float thickness)
    {
        return withThickness(thickness, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * The conversion happens here, so thickness always holds pixels by the time build() reads it.
     */
    public TBuilder withThickness(float thickness, int unit)
    {
        this.thickness = TypedValue.applyDimension(unit, thickness, displayMetrics);
        return getThis();
    }

    public static class SolidPenStyleBuilder extends PenStyleBuilder<SolidPenStyle, SolidPenStyleBuilder>
    {
        protected int color = Color.BLACK;

        public SolidPenStyleBuilder(Context context)
        {
            super(context);
        }

        public SolidPenStyleBuilder(DisplayMetrics displayMetrics)
        {
            super(displayMetrics);
        }

        @Override
        protected SolidPenStyleBuilder getThis()
        {
            return this;
        }

        @Override
        public PenStyle build()
        {
            // Uses the colour set last, or black if withColor was never called.
            return new SolidPenStyle(color, antiAliasing, thickness, strokeDashArray);
        }

        @Override
        public SolidPenStyleBuilder withPenStyle(SolidPenStyle penStyle)
        {
            // Calls the base first for the shared fields and then sets the colour from the same
            // pen, so every setting comes from the source pen.
            return super.withPenStyle(penStyle).withColor(penStyle.color);
        }

        public SolidPenStyleBuilder withColor(int color)
        {
            this.color = color;
            return getThis();
        }
    }

    public static class LinearGradientPenStyleBuilder extends PenStyleBuilder<LinearGradientPenStyle, LinearGradientPenStyleBuilder>
    {
        private LinearGradientBrushStyle linearGradientBrush;

        public LinearGradientPenStyleBuilder(Context context)
        {
            super(context);
        }

        public LinearGradientPenStyleBuilder(DisplayMetrics displayMetrics)
        {
            super(displayMetrics);
        }

        @Override
        protected LinearGradientPenStyleBuilder getThis()
        {
            return this;
        }

        @Override
        public PenStyle build()
        {
            // The gradient brush is passed exactly as set, and stays null if
            // withLinearGradientBrush was never called.
            return new LinearGradientPenStyle(linearGradientBrush, antiAliasing, thickness, strokeDashArray);
        }

        @Override
        public LinearGradientPenStyleBuilder withPenStyle(LinearGradientPenStyle penStyle)
        {
            // Restores the shared fields first, then takes the gradient from the source pen's
            // gradientStyle.
            return super.withPenStyle(penStyle).withLinearGradientBrush(penStyle.gradientStyle);
        }

        public LinearGradientPenStyleBuilder withLinearGradientBrush(LinearGradientBrushStyle linearGradientBrush)
        {
            this.linearGradientBrush = linearGradientBrush;
            return getThis();
        }
    }

    public static class RadialGradientPenStyleBuilder extends PenStyleBuilder<RadialGradientPenStyle, RadialGradientPenStyleBuilder>
    {
        private RadialGradientBrushStyle radialGradientBrush;

        public RadialGradientPenStyleBuilder(Context context)
        {
            super(context);
        }

        public RadialGradientPenStyleBuilder(DisplayMetrics displayMetrics)
        {
            super(displayMetrics);
        }

        @Override
        protected RadialGradientPenStyleBuilder getThis()
        {
            return this;
        }

        @Override
        public PenStyle build()
        {
            // The radial brush is passed exactly as set, and stays null if withRadialGradientBrush
            // was never called.
            return new RadialGradientPenStyle(radialGradientBrush, antiAliasing, thickness, strokeDashArray);
        }

        @Override
        public RadialGradientPenStyleBuilder withPenStyle(RadialGradientPenStyle penStyle)
        {
            // The shared fields come from the base call, and the brush comes from the source pen's
            // gradientStyle.
            return super.withPenStyle(penStyle).withRadialGradientBrush(penStyle.gradientStyle);
        }

        public RadialGradientPenStyleBuilder withRadialGradientBrush(RadialGradientBrushStyle radialGradientBrush)
        {
            this.radialGradientBrush = radialGradientBrush;
            return getThis();
        }
    }

    public static class TexturePenStyleBuilder extends PenStyleBuilder<TexturePenStyle, TexturePenStyleBuilder>
    {
        private TextureBrushStyle textureBrush;

        public TexturePenStyleBuilder(Context context)
        {
            super(context);
        }

        public TexturePenStyleBuilder(DisplayMetrics displayMetrics)
        {
            super(displayMetrics);
        }

        @Override
        protected TexturePenStyleBuilder getThis()
        {
            return this;
        }

        @Override
        public PenStyle build()
        {
            // The texture brush is passed exactly as set, and stays null if withTextureBrush was
            // never called.
            return new TexturePenStyle(textureBrush, antiAliasing, thickness, strokeDashArray);
        }

        @Override
        public TexturePenStyleBuilder withPenStyle(TexturePenStyle penStyle)
        {
            // The shared fields come from the base call, and the texture comes from the source
            // pen's textureBrushStyle.
            return super.withPenStyle(penStyle).withTextureBrush(penStyle.textureBrushStyle);
        }

        public TexturePenStyleBuilder withTextureBrush(TextureBrushStyle textureBrush)
        {
            this.textureBrush = textureBrush;
            return getThis();
        }
    }
}

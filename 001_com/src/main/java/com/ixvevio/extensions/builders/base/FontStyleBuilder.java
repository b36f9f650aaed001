/*
 * Collects typeface, size, colour and anti-aliasing for a text style and turns them into a new
 * FontStyle on each build() call. Sizes passed to withTextSize are converted to pixels with the
 * stored display metrics, in scaled pixels unless another TypedValue unit is given.
 */
package com.ixvevio.extensions.builders.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.drawing.common.FontStyle;

public class FontStyleBuilder
{
    private final DisplayMetrics displayMetrics;

    private Typeface typeface = Typeface.DEFAULT;
    /**
     * This default is stored as given and is not passed through any unit conversion, unlike values
     * set through withTextSize.
     */
    private float textSize = 16.0f;
    private int textColor = Color.BLACK;
    private boolean antiAliasing = true;


    public FontStyleBuilder(Context context)
    {
        this(context.getResources().getDisplayMetrics());
    }

    public FontStyleBuilder(DisplayMetrics displayMetrics)
    {
        this.displayMetrics = displayMetrics;
    }


    /**
     * Each call creates a fresh FontStyle from the current fields, so one builder can produce
     * several styles between changes.
     */
    public FontStyle build()
    {
        return new FontStyle(typeface, textSize, textColor, antiAliasing);
    }

    public FontStyleBuilder withAntiAliasing(boolean antiAliasing)
    {
        this.antiAliasing = antiAliasing;
        return this;
    }

    /**
     * Copies all four values as they are, including a text size already held in pixels, so no unit
     * conversion is applied again.
     */
    public FontStyleBuilder withFontStyle(FontStyle fs)
    {
        typeface = fs.typeface;
        textSize = fs.textSize;
        textColor = fs.textColor;
        antiAliasing = fs.antiAliasing;
        return this;
    }

    public FontStyleBuilder withTextColor(int textColor)
    {
        this.textColor = textColor;
        return this;
    }

    /**
     * With the default SP unit, 12 at a scaled density of 2 gives a stored size of 24 pixels.
     */
    public FontStyleBuilder withTextSize(float textSize)
    {
        return withTextSize(textSize, TypedValue.COMPLEX_UNIT_SP);
    }

    public FontStyleBuilder withTextSize(float textSize, int unit)
    {
        this.textSize = TypedValue.applyDimension(unit, textSize, displayMetrics);
        return this;
    }

    public FontStyleBuilder withTypeface(Typeface typeface)
    {
        this.typeface = typeface;
        return this;
    }
}

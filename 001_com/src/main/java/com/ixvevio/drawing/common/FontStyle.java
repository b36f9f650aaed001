/*
 * Holds an immutable text appearance (typeface, size, color, antialiasing) and copies it onto
 * either a Paint for direct canvas drawing or a TextView. Both paths treat textSize as pixels, so
 * one instance renders at the same size either way.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixvevio.drawing.utility.ColorUtil;

import java.util.Objects;

public class FontStyle extends Style {
    public final Typeface typeface;
    public final float textSize;
    public final int textColor;
    public final boolean antiAliasing;

    /**
     * Opaque black (alpha byte FF) at 16 pixels, with the default typeface and antialiasing on,
     * kept as one shared instance.
     */
    public static final FontStyle DEFAULT_FONT_STYLE = new FontStyle(16, 0xFF000000);

    public FontStyle(float textSize, int textColor) {
        this(Typeface.DEFAULT, textSize, textColor, true);
    }

    public FontStyle(Typeface typeface, float textSize, int textColor, boolean antiAliasing) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
        this.antiAliasing = antiAliasing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FontStyle fontStyle = (FontStyle) o;
        // Float.compare makes NaN sizes equal to each other and keeps -0 and +0 apart, which
        // matches the boxed Float hashing in hashCode.
        return Float.compare(fontStyle.textSize, textSize) == 0 &&
                textColor == fontStyle.textColor &&
                antiAliasing == fontStyle.antiAliasing &&
                typeface.equals(fontStyle.typeface);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeface, textSize, textColor, antiAliasing);
    }

    public void initPaint(Paint paint) {
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(antiAliasing);
    }

    public void initTextView(TextView textView) {
        // COMPLEX_UNIT_PX keeps the size in pixels, as Paint.setTextSize does, instead of the
        // TextView default of scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
        TextPaint paint = textView.getPaint();
        if (paint != null) {
            paint.setAntiAlias(antiAliasing);
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility depends only on the alpha of the color, so 0x00FFFFFF is hidden whatever the
        // size.
        return ColorUtil.alpha(textColor) > 0;
    }
}

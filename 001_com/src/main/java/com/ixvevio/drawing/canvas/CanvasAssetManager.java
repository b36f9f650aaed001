/*
 * Canvas-backed asset factory that turns brush, pen and font style descriptions into the concrete
 * canvas classes of this package. It also creates CanvasTexture instances for both pixel and
 * canvas textures. Brushes and pens are chosen by the runtime type of the style through an
 * instanceof chain. The opacity, and for brushes the texture mapping mode, are passed through
 * unchanged. A style outside the four known kinds for each is rejected with an exception rather
 * than given a fallback.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.drawing.common.AssetManagerBase;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.LinearGradientPenStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.RadialGradientPenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;
import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.common.TexturePenStyle;

final class CanvasAssetManager extends AssetManagerBase {

    @Override
    public ICanvasTexture2D createCanvasTexture(int width, int height) {
        // Creates a blank canvas texture of the given size; createTexture(int, int) builds the
        // same kind of object.
        return new CanvasTexture(width, height);
    }

    @Override
    protected IBrush2D createNewBrushFrom(BrushStyle style, TextureMappingMode textureMappingMode, float opacity) {
        // The first matching instanceof test decides, so the order of the tests matters only if
        // one style type extends another.
        if (style instanceof SolidBrushStyle) {
            SolidBrushStyle solidBrushStyle = (SolidBrushStyle) style;

            return new SolidBrush(solidBrushStyle, opacity, textureMappingMode);
        } else if (style instanceof LinearGradientBrushStyle) {
            LinearGradientBrushStyle linearGradientBrushStyle = (LinearGradientBrushStyle) style;

            return new CanvasLinearGradientBrush(linearGradientBrushStyle, opacity, textureMappingMode);
        } else if (style instanceof RadialGradientBrushStyle) {
            RadialGradientBrushStyle radialGradientBrushStyle = (RadialGradientBrushStyle) style;

            return new CanvasRadialGradientBrush(radialGradientBrushStyle, opacity, textureMappingMode);
        } else if (style instanceof TextureBrushStyle) {
            TextureBrushStyle textureBrushStyle = (TextureBrushStyle) style;

            return new TextureBrush(textureBrushStyle, opacity, textureMappingMode);
        }

        // Execution reaches this throw for a null or unrecognised brush style, because instanceof
        // is false for null.
        throw new IllegalArgumentException("Unsupported brush style");
    }

    @Override
    protected IFont createNewFontFrom(FontStyle fontStyle) {
        return new CanvasFont(fontStyle);
    }

    @Override
    protected IPen2D createNewPenFrom(PenStyle style, float opacity) {
        if (style instanceof SolidPenStyle) {
            return new SolidPen((SolidPenStyle) style, opacity);
        } else if (style instanceof LinearGradientPenStyle) {
            return new LinearGradientPen((LinearGradientPenStyle) style, opacity);
        } else if (style instanceof RadialGradientPenStyle) {
            return new RadialGradientPen((RadialGradientPenStyle) style, opacity);
        } else if (style instanceof TexturePenStyle) {
            return new TexturePen((TexturePenStyle) style, opacity);
        }

        // Unknown or null pen styles end here. This throws UnsupportedOperationException, not the
        // IllegalArgumentException used for brushes.
        throw new UnsupportedOperationException("Unsupported pen style");
    }

    @Override
    public IPixelTexture2D createTexture(Bitmap bitmap, RectF tileRect) {
        // Wraps the given bitmap and passes tileRect to CanvasTexture unchanged.
        return new CanvasTexture(bitmap, tileRect);
    }

    @Override
    public IPixelTexture2D createTexture(int width, int height) {
        return new CanvasTexture(width, height);
    }
}

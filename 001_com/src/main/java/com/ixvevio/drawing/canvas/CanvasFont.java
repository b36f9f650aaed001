package com.ixvevio.drawing.canvas;

import android.text.TextPaint;

import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IFont;

/**
 * Text paint set up from a FontStyle.
 */
final class CanvasFont implements IFont {
    /**
     * CanvasRenderContext.drawText reads this paint directly after casting the IFont to this
     * class.
     */
    final TextPaint paint = new TextPaint();

    CanvasFont(FontStyle fontStyle) {
        fontStyle.initPaint(paint);
    }

    @Override
    public void dispose() {
        // A text paint holds no resources of its own, as with CanvasPen.
    }
}

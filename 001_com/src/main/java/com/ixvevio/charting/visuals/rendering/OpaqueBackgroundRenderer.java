package com.ixvevio.charting.visuals.rendering;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.SolidBrushStyle;

/**
 * For a render surface that cannot be transparent: paints the chart view's background colour
 * into the frame, so the chart looks as it would through a transparent surface.
 */
public class OpaqueBackgroundRenderer {
    private final IIxveVioSurface surface;

    public OpaqueBackgroundRenderer(IIxveVioSurface surface) {
        this.surface = surface;
    }

    public void draw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        final Drawable background = surface.getView().getBackground();
        // Only a plain colour can be painted this way; any other background leaves the frame
        // unpainted.
        if (background instanceof ColorDrawable) {
            final SolidBrushStyle style = new SolidBrushStyle(((ColorDrawable) background).getColor());
            // Covers the whole viewport, so everything drawn afterwards lies over the background
            // colour.
            renderContext.fillRect(0, 0, renderContext.getViewportWidth(), renderContext.getViewportHeight(), assetManager.createBrush(style));
        }
    }
}

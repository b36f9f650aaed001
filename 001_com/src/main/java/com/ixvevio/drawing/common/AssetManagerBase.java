/*
 * Looks each request up in a map whose key is the list of its arguments and calls the subclass
 * factory only on a miss. Pens and brushes share one map and fonts have their own, keyed by style
 * alone. The create methods are final, so every pen, brush and font passes through these caches
 * and is released by dispose; texture creation is left to subclasses and is not cached by this
 * class.
 */
package com.ixvevio.drawing.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Caches pens, brushes and fonts by style and opacity (and mapping mode), so each frame reuses the assets
 * of the previous one; dispose releases them all.
 */
public abstract class AssetManagerBase implements IAssetManager2D {
    /**
     * Pen keys hold two elements and brush keys three, so a pen key never equals a brush key and
     * the casts on return hold.
     */
    private final HashMap<List<Object>, IPathColor> assets = new HashMap<>();
    private final HashMap<FontStyle, IFont> fonts = new HashMap<>();

    protected AssetManagerBase() {
    }

    protected abstract IPen2D createNewPenFrom(PenStyle style, float opacity);

    protected abstract IBrush2D createNewBrushFrom(BrushStyle style, TextureMappingMode textureMappingMode, float opacity);

    protected abstract IFont createNewFontFrom(FontStyle fontStyle);

    @Override
    public final IPen2D createPen(PenStyle style) {
        return createPen(style, 1f);
    }

    @Override
    public final IPen2D createPen(PenStyle style, float opacity) {
        // Lists compare element by element, so styles must define equals and hashCode by value to
        // share an asset; the boxed opacity compares by its bits, making 0.0 and -0.0 different
        // keys.
        final List<Object> key = Arrays.asList(style, opacity);
        IPathColor pen = assets.get(key);
        if (pen == null) {
            pen = createNewPenFrom(style, opacity);
            // The cached asset is handed to every caller with an equal key, so a caller that
            // disposed it would leave a disposed asset in the cache.
            assets.put(key, pen);
        }
        return (IPen2D) pen;
    }

    @Override
    public final IBrush2D createBrush(BrushStyle style) {
        // Without a mode the brush maps onto each shape it fills.
        return createBrush(style, TextureMappingMode.PerPrimitive, 1f);
    }

    @Override
    public final IBrush2D createBrush(BrushStyle style, TextureMappingMode textureMappingMode, float opacity) {
        final List<Object> key = Arrays.asList(style, textureMappingMode, opacity);
        IPathColor brush = assets.get(key);
        if (brush == null) {
            brush = createNewBrushFrom(style, textureMappingMode, opacity);
            assets.put(key, brush);
        }
        return (IBrush2D) brush;
    }

    @Override
    public final IFont createFont(FontStyle fontStyle) {
        IFont font = fonts.get(fontStyle);
        if (font == null) {
            font = createNewFontFrom(fontStyle);
            fonts.put(fontStyle, font);
        }
        return font;
    }

    @Override
    public void dispose() {
        for (IPathColor asset : assets.values()) {
            asset.dispose();
        }
        // Cleared after disposal, so a later create makes new assets instead of returning disposed
        // ones.
        assets.clear();
        for (IFont font : fonts.values()) {
            font.dispose();
        }
        fonts.clear();
    }
}

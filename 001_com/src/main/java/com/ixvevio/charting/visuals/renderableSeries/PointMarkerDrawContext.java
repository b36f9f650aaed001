package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * What drawing a series' point markers needs: where pens and brushes come from, the marker and
 * the series' opacity.
 */
public class PointMarkerDrawContext {
    public final IAssetManager2D assetManager;
    public final IPointMarker pointMarker;
    /**
     * Copied at construction, so a later change to the series' opacity needs a new context.
     */
    public final float opacity;

    public PointMarkerDrawContext(IAssetManager2D assetManager, IPointMarker pointMarker, float opacity) {
        this.assetManager = assetManager;
        this.pointMarker = pointMarker;
        this.opacity = opacity;
    }
}

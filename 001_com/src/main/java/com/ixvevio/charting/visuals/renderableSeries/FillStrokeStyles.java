/*
 * One fill style and one stroke style used for every point marker: as its own palette callback it
 * returns itself for any index.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * One fill and one stroke for every point.
 */
public class FillStrokeStyles implements IPaletteIterationCallback {
    public final BrushStyle fillStyle;
    public final PenStyle strokeStyle;

    public FillStrokeStyles(BrushStyle fillStyle, PenStyle strokeStyle) {
        this.fillStyle = fillStyle;
        this.strokeStyle = strokeStyle;
    }

    @Override
    public FillStrokeStyles getFillStrokeStyles(int index) {
        // The index is ignored; either style may be null, and iteratePoints then skips the fill or
        // the outline.
        return this;
    }
}

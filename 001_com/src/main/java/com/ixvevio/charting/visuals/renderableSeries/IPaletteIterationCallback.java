package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Gives the styles each point marker is drawn with.
 */
public interface IPaletteIterationCallback {
    /**
     * Called for every point that has a Y; index is the point's position in the coordinate arrays.
     */
    FillStrokeStyles getFillStrokeStyles(int index);
}

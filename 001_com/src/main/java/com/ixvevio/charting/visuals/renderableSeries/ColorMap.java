package com.ixvevio.charting.visuals.renderableSeries;

/**
 * A gradient of colours: colors[i] sits at stops[i], stops running from 0 to 1.
 */
public class ColorMap {
    public final int[] colors;
    public final float[] stops;

    /**
     * The arrays are kept as passed, not copied. colors[i] pairs with stops[i], so the lengths
     * should match.
     */
    public ColorMap(int[] colors, float[] stops) {
        this.colors = colors;
        this.stops = stops;
    }
}

package com.ixvevio.charting.visuals.renderableSeries;

/**
 * The styles of palette-coloured point markers where the palette gives no colours of its own:
 * the marker's own.
 */
public class PaletteIterationAdapter implements IPaletteIterationCallback {
    private final FillStrokeStyles defaultStyles;

    public PaletteIterationAdapter(FillStrokeStyles defaultStyles) {
        this.defaultStyles = defaultStyles;
    }

    /**
     * The index is ignored, so every point gets the same default styles.
     */
    @Override
    public FillStrokeStyles getFillStrokeStyles(int index) {
        return defaultStyles;
    }
}

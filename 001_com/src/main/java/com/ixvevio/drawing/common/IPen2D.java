package com.ixvevio.drawing.common;

/**
 * Strokes lines; created by an IAssetManager2D from a PenStyle.
 */
public interface IPen2D extends IPathColor {
    float getThickness();

    /**
     * Whether strokes are anti-aliased, as the pen style sets.
     */
    boolean getAntialised();

    boolean hasDashes();

    boolean isTransparent();
}

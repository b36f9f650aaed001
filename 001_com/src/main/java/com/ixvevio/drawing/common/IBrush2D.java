package com.ixvevio.drawing.common;

/**
 * Fills areas; created by an IAssetManager2D from a BrushStyle.
 */
public interface IBrush2D extends IPathColor {
}

package com.ixvevio.drawing.common;

/**
 * Names how a series drawing manager draws a primitive (lines, polyline, fill, ...).
 */
public interface IDrawingContext {
}

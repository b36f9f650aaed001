package com.ixvevio.drawing.common;

/**
 * A texture that can itself be drawn on.
 */
public interface ICanvasTexture2D extends IPixelTexture2D {
}

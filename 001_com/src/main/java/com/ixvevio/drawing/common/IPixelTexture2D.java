package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A bitmap drawing asset.
 */
public interface IPixelTexture2D extends IDisposable {
}

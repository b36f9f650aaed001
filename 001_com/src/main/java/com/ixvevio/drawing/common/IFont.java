package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * Text drawing asset created from a FontStyle.
 */
public interface IFont extends IDisposable {
}

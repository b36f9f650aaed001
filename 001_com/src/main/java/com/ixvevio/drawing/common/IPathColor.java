package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A drawing asset (pen or brush) with the colour it paints.
 */
public interface IPathColor extends IDisposable {
    /**
     * ARGB colour the asset paints, taken from its style.
     */
    int getColorCode();
}

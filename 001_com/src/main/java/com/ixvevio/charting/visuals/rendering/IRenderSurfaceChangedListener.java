/*
 * A callback with no arguments, run when a render surface changes.
 */
package com.ixvevio.charting.visuals.rendering;

public interface IRenderSurfaceChangedListener {
    void onRenderSurfaceChanged();
}

/*
 * Gives access to the 2D chart surface that an element belongs to.
 */
package com.ixvevio.charting.visuals;

public interface IIxveVioSurfaceProvider {
    IIxveVioSurface getParentSurface();
}

/*
 * Adds no members; IPaletteProvider's contract under its own type.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

public interface IPointMarkerPaletteProvider extends IPaletteProvider {
}

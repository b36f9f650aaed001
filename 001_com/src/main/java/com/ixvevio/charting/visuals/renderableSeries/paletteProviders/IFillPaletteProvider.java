/*
 * Declares no members of its own, only IPaletteProvider under a distinct type.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

public interface IFillPaletteProvider extends IPaletteProvider {
}

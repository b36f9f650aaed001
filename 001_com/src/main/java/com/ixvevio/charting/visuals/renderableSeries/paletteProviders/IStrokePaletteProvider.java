/*
 * Adds nothing to IPaletteProvider; it only gives the contract its own type.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

public interface IStrokePaletteProvider extends IPaletteProvider {
}

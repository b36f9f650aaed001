/*
 * Creates one new legend item for the given legend.
 */
package com.ixvevio.charting.visuals.legend;

public interface ILegendItemsFactory {
    ILegendItem createLegendItem(IxveVioLegend legend);
}

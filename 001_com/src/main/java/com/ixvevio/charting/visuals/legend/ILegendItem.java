package com.ixvevio.charting.visuals.legend;

import android.view.View;

/**
 * The view of one legend entry, bound to the data item it shows.
 */
public interface ILegendItem {
    View getItemView();

    /**
     * The source is untyped; an item casts it to its adapter's item type.
     */
    void bindSource(Object source, IxveVioLegend legend);
}

package com.ixvevio.charting.layoutManagers;

import android.graphics.Rect;

/**
 * An element the layout manager places; the rectangle is in the chart surface's coordinates.
 */
public interface ILayoutable {
    /**
     * Edges in surface pixels; right and bottom are edge positions, not sizes.
     */
    void layoutArea(int left, int top, int right, int bottom);

    Rect getLayoutRect();

    int getLayoutWidth();

    int getLayoutHeight();
}

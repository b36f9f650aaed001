/*
 * Supplies what a theme provides: an id, two background resources, three text styles, pens for
 * series, candles, grid and tick lines, an annotation resizing grip and an axis band brush.
 */
package com.ixvevio.charting.themes;

import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The default styles of a theme; backgrounds are drawable or colour resource ids.
 */
public interface IThemeProvider {
    /**
     * For the built-in theme this is the id ThemeManager resolves it from.
     */
    int getThemeId();

    int getIxveVioSurfaceBackground();

    int getLegendBackground();

    FontStyle getTickTextStyle();

    FontStyle getAxisTitleTextStyle();

    FontStyle getDefaultLabelTextStyle();

    PenStyle getDefaultLineSeriesStyle();

    PenStyle getDefaultColumnLineStyle();

    PenStyle getDefaultCandleStrokeUpStyle();

    PenStyle getDefaultCandleStrokeDownStyle();

    IResizingGrip getDefaultAnnotationGrip();

    PenStyle getMajorGridLineStyle();

    PenStyle getMinorGridLineStyle();

    PenStyle getMajorTickLineStyle();

    PenStyle getMinorTickLineStyle();

    BrushStyle getAxisBandsStyle();
}

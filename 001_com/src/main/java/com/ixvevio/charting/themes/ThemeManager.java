/*
 * Resolves a theme id to a provider and passes it to a themeable object, which restyles itself.
 * The built-in provider is created lazily on the first request and reused afterwards. Because
 * getThemeProvider is synchronized, threads racing on that first call still share one instance.
 * applyDefaultTheme is applyTheme with DEFAULT_THEME, so both go through the same lookup.
 */
package com.ixvevio.charting.themes;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.charting.R;
import com.ixvevio.charting.visuals.annotations.DefaultResizingGrip;
import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

/**
 * Resolves theme ids to their providers and applies them. The library has one built-in theme, a
 * light one; any other id resolves to no provider and applying it changes nothing.
 */
public final class ThemeManager {
    public static final int DEFAULT_THEME = 0;

    /**
     * Set on the first request for DEFAULT_THEME and kept in this static field afterwards; it is
     * read and written only under the class lock of getThemeProvider.
     */
    private static IThemeProvider defaultTheme;

    private ThemeManager() {
    }

    public static synchronized IThemeProvider getThemeProvider(int themeId) {
        // Checked before the cache, so a request for another id never creates the default
        // provider.
        if (themeId != DEFAULT_THEME) {
            return null;
        }
        if (defaultTheme == null) {
            // Uses the system resources' display metrics, so no Context is needed to build the
            // shared instance.
            defaultTheme = new DefaultTheme(Resources.getSystem().getDisplayMetrics());
        }
        return defaultTheme;
    }

    public static void applyTheme(IThemeable themeable, int themeId, Context context) {
        final IThemeProvider themeProvider = getThemeProvider(themeId);
        // Null comes from an id other than DEFAULT_THEME; the target then keeps its current
        // styles.
        if (themeProvider != null) {
            themeable.applyThemeProvider(themeProvider);
        }
    }

    public static void applyDefaultTheme(IThemeable themeable, Context context) {
        applyTheme(themeable, DEFAULT_THEME, context);
    }

    /**
     * Built once and shared; its styles are final fields, so every target the theme is applied to
     * gets the same style objects.
     */
    private static final class DefaultTheme implements IThemeProvider {
        private final FontStyle tickTextStyle, axisTitleTextStyle;
        private final PenStyle lineSeriesStyle, columnLineStyle, candleUpStyle, candleDownStyle;
        private final IResizingGrip annotationGrip;
        private final PenStyle majorGridLineStyle, minorGridLineStyle, tickLineStyle;
        private final BrushStyle axisBandsStyle;

        DefaultTheme(DisplayMetrics metrics) {
            // Converts 12 sp of text and 1 dp of line into pixels, e.g. at density 2 and font
            // scale 1 these are 24 px and 2 px.
            final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
            final float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);

            tickTextStyle = new FontStyle(textSize, 0xFF5F6368);
            // Titles are 7/6 of the tick text size, so 12 sp becomes 14 sp, e.g. 28 px at density
            // 2.
            axisTitleTextStyle = new FontStyle(textSize * 7 / 6, 0xFF3C4043);
            // Every series, candle, grid and tick pen below shares the 1 dp thickness and the same
            // other arguments; only the colour differs.
            lineSeriesStyle = new SolidPenStyle(0xFF4682B4, true, thickness, null);
            columnLineStyle = new SolidPenStyle(0xFF2F4F6F, true, thickness, null);
            candleUpStyle = new SolidPenStyle(0xFF52CC54, true, thickness, null);
            candleDownStyle = new SolidPenStyle(0xFFE26565, true, thickness, null);
            // The grip size is six line thicknesses, 6 dp, e.g. 12 px at density 2.
            annotationGrip = new DefaultResizingGrip(0xFF4682B4, 6 * thickness);
            majorGridLineStyle = new SolidPenStyle(0xFFDADCE0, true, thickness, null);
            minorGridLineStyle = new SolidPenStyle(0xFFEEEFF1, true, thickness, null);
            // One pen serves both major and minor tick lines, as the two tick getters below show.
            tickLineStyle = new SolidPenStyle(0xFF9AA0A6, true, thickness, null);
            axisBandsStyle = new SolidBrushStyle(0x0A000000);
        }

        @Override
        public int getThemeId() {
            return DEFAULT_THEME;
        }

        @Override
        public int getIxveVioSurfaceBackground() {
            // Both background getters return resource ids, not colour values.
            return R.color.ixvevio_surface_background;
        }

        @Override
        public int getLegendBackground() {
            return R.color.ixvevio_legend_background;
        }

        @Override
        public FontStyle getTickTextStyle() {
            return tickTextStyle;
        }

        @Override
        public FontStyle getAxisTitleTextStyle() {
            return axisTitleTextStyle;
        }

        @Override
        public FontStyle getDefaultLabelTextStyle() {
            // Default labels reuse the tick text style object instead of having their own.
            return tickTextStyle;
        }

        @Override
        public PenStyle getDefaultLineSeriesStyle() {
            return lineSeriesStyle;
        }

        @Override
        public PenStyle getDefaultColumnLineStyle() {
            return columnLineStyle;
        }

        @Override
        public PenStyle getDefaultCandleStrokeUpStyle() {
            return candleUpStyle;
        }

        @Override
        public PenStyle getDefaultCandleStrokeDownStyle() {
            return candleDownStyle;
        }

        @Override
        public IResizingGrip getDefaultAnnotationGrip() {
            return annotationGrip;
        }

        @Override
        public PenStyle getMajorGridLineStyle() {
            return majorGridLineStyle;
        }

        @Override
        public PenStyle getMinorGridLineStyle() {
            return minorGridLineStyle;
        }

        @Override
        public PenStyle getMajorTickLineStyle() {
            return tickLineStyle;
        }

        @Override
        public PenStyle getMinorTickLineStyle() {
            return tickLineStyle;
        }

        @Override
        public BrushStyle getAxisBandsStyle() {
            return axisBandsStyle;
        }
    }
}

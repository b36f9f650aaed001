/*
 * Adds a fill brush and a data point width to an XY series. Both are notifiable smart properties
 * given the element's invalidate callback, so a change causes a redraw. The setters store strong
 * values, while applyThemeProvider stores the theme's column stroke as a weak value. The fill
 * mapping mode is fixed and cannot be set.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

/**
 * Columns filled with the fill brush and outlined with the stroke; like the point markers they
 * default to a white fill.
 */
public abstract class BaseColumnRenderableSeries extends XyRenderableSeriesBase {
    /**
     * Defaults to a solid white brush until a fill is set.
     */
    protected final SmartProperty<BrushStyle> fillBrushStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(Color.WHITE));
    /**
     * Defaults to 0.8 until a width is set.
     */
    protected final SmartPropertyDouble dataPointWidthProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.8d);

    protected BaseColumnRenderableSeries(ISeriesRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // The base theming runs first, so this column stroke is written after anything the base
        // sets.
        super.applyThemeProvider(themeProvider);

        // A weak value, unlike the strong values the setters store.
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultColumnLineStyle());
    }

    public final double getDataPointWidth() {
        return dataPointWidthProperty.getValue();
    }

    public final void setDataPointWidth(double dataPointWidth) {
        // Stored as a strong value, unlike the weak theme stroke.
        dataPointWidthProperty.setStrongValue(dataPointWidth);
    }

    public final BrushStyle getFillBrushStyle() {
        return fillBrushStyleProperty.getValue();
    }

    public final void setFillBrushStyle(BrushStyle fillBrushStyle) {
        fillBrushStyleProperty.setStrongValue(fillBrushStyle);
    }

    /**
     * Gradient and texture fills are stretched over each column.
     */
    public final TextureMappingMode getFillBrushMappingMode() {
        return TextureMappingMode.PerPrimitive;
    }
}

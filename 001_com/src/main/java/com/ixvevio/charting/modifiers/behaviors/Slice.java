package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ProjectionCollection;

/**
 * One vertical slice of a slice behaviour: a tooltip per series, made by the tooltip factory, and
 * the point the tooltips are placed at.
 */
public class Slice implements IThemeable {
    public final ProjectionCollection<IRenderableSeries, ISeriesTooltip> sliceTooltips;
    /**
     * Final but mutable: update its x and y in place, as the field cannot be replaced.
     */
    public final PointF xyCoordinate = new PointF();

    public Slice(Func1<IRenderableSeries, ISeriesTooltip> tooltipFactory) {
        sliceTooltips = new ProjectionCollection<>(tooltipFactory);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        for (ISeriesTooltip tooltip : sliceTooltips) {
            // Tooltips that are not IThemeable keep their own look.
            if (tooltip instanceof IThemeable) {
                ((IThemeable) tooltip).applyThemeProvider(themeProvider);
            }
        }
    }
}

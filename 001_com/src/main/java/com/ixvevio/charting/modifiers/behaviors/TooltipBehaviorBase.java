package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * The tooltip part of a modifier of type T: attached with the modifier's services, it shows
 * tooltips for the surface's series while the modifier tracks a touch (begin, update, end).
 */
public abstract class TooltipBehaviorBase<T extends IChartModifier> implements IAttachable, IThemeable {
    private final Class<T> modifierType;

    protected T modifier;
    protected IIxveVioSurface parentSurface;

    protected TooltipBehaviorBase(Class<T> modifierType) {
        this.modifierType = modifierType;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        // Looked up by the class given to the constructor, so the services must hold the modifier
        // under that type.
        modifier = services.getService(modifierType);
        parentSurface = services.getService(IIxveVioSurface.class);
        // Both fields are set before this runs, so subclasses see the new surface's series.
        onObservableSeriesDrasticallyChanged();
    }

    @Override
    public void detach() {
        // Cleared before the call so getObservableSeries returns null and subclasses drop the
        // series they held.
        modifier = null;
        parentSurface = null;
        onObservableSeriesDrasticallyChanged();
    }

    @Override
    public final boolean isAttached() {
        // Only the modifier is checked; parentSurface is set and cleared in the same steps.
        return modifier != null;
    }

    /**
     * The behaviour is enabled while its modifier is.
     */
    public final boolean getIsEnabled() {
        return modifier != null && modifier.getIsEnabled();
    }

    /**
     * Tooltips read each series at the touch's X, between its data points.
     */
    public final boolean getUseInterpolation() {
        // Final, so no subclass can turn interpolation off.
        return true;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // the tooltips take the theme themselves
    }

    /**
     * Removes what the behaviour shows.
     */
    public void clear() {
        // nothing is shown by the base
    }

    public void onBeginUpdate(PointF point, boolean isHitTestCoordinate) {
        // a touch starts; subclasses show their tooltips at the point
    }

    public void onUpdate(PointF point, boolean isHitTestCoordinate) {
        // the touch moved
    }

    public void onEndUpdate(PointF point, boolean isHitTestCoordinate) {
        // the touch ended
    }

    /**
     * The series the tooltips are for: the parent surface's; null while detached.
     */
    protected ObservableCollection<IRenderableSeries> getObservableSeries() {
        return parentSurface != null ? parentSurface.getRenderableSeries() : null;
    }

    /**
     * Called when getObservableSeries changes as a whole: on attach and on detach.
     */
    protected abstract void onObservableSeriesDrasticallyChanged();

    protected boolean isSeriesValid(IRenderableSeries series) {
        // A hidden series, or one without a data series, gets no tooltip.
        return series != null && series.getIsVisible() && series.hasDataSeries();
    }

    protected abstract boolean isHitPointValid(HitTestInfo hitTestInfo);
}

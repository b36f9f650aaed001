package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * A group of stacked series that takes part in the chart as one series; the series of the group
 * are its elements, each stacked onto the one before it.
 */
public abstract class StackedSeriesCollectionBase<T extends IStackedRenderableSeries> extends ObservableCollection<T> implements IRenderableSeries {
    /**
     * Subclasses hand this to properties so that a change redraws the whole group.
     */
    protected final IPropertyChangeListener invalidateElementCallback = new InvalidatableElementCallback(this);

    private final ISeriesInfoProvider seriesInfoProvider;

    /**
     * Fixed at construction and returned as given by getSeriesInfoProvider.
     */
    protected StackedSeriesCollectionBase(ISeriesInfoProvider seriesInfoProvider) {
        this.seriesInfoProvider = seriesInfoProvider;
    }

    @Override
    public final ISeriesInfoProvider getSeriesInfoProvider() {
        return seriesInfoProvider;
    }

    /**
     * Stacks the render pass data of the elements once each has been updated on its own.
     */
    protected abstract void updateStackedRenderPassDataValues(IAxis xAxis, IAxis yAxis);
}

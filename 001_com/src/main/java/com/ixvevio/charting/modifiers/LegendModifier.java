/*
 * Shows a legend of the chart's renderable series inside the series area and keeps its contents in
 * step with the chart. The legend view sits in a FrameLayout placeholder whose layout depends on
 * the orientation. The placeholder is added to the renderable series area on attach and removed on
 * detach or when the legend is hidden. updateLegend rebuilds the adapter's entries from the series
 * that pass isSeriesValid whenever the series or selection collections change. Each render only
 * refreshes the existing entries, and stacked series are expanded so each child series gets its
 * own entry.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.legend.IxveVioLegend;
import com.ixvevio.charting.visuals.legend.SeriesInfoLegendAdapter;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.ListUtil;

import java.util.List;

public class LegendModifier extends ChartModifierBase
{
    final IxveVioLegend legend;
    private final SeriesInfoLegendAdapter legendAdapter;
    /**
     * When false, this class never adds the legend view to the placeholder.
     */
    private final boolean addLegendToView;
    private FrameLayout legendContainer;
    /**
     * One LayoutParams instance is applied to each placeholder when addLegendToView is set, so a
     * position chosen through setLegendPosition survives orientation changes.
     */
    private final FrameLayout.LayoutParams legendLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    private boolean showLegend = true;
    private SourceMode sourceMode = SourceMode.AllVisibleSeries;

    /**
     * Delegates to isSeriesValid through virtual dispatch, so a subclass that overrides it changes
     * which series updateLegend keeps.
     */
    private final Predicate<IRenderableSeries> seriesFilter = new Predicate<IRenderableSeries>()
    {
        @Override
        public boolean select(IRenderableSeries series)
        {
            return isSeriesValid(series);
        }
    };

    /**
     * Creates its own legend and adapter and adds the legend to the placeholder.
     */
    public LegendModifier(Context context)
    {
        this(new IxveVioLegend(context), new SeriesInfoLegendAdapter(), true);
    }

    /**
     * With a caller-supplied legend, the view is not added to the placeholder by default.
     */
    public LegendModifier(IxveVioLegend legend)
    {
        this(legend, false);
    }

    public LegendModifier(IxveVioLegend legend, boolean addLegendToView)
    {
        this(legend, new SeriesInfoLegendAdapter(), addLegendToView);
    }

    public LegendModifier(IxveVioLegend legend, SeriesInfoLegendAdapter legendAdapter, boolean addLegendToView)
    {
        // The placeholder layout follows the legend's current orientation.
        legendContainer = inflateLegendPlaceholder(legend.getLegendOrientation(), legend.getContext());
        this.legend = legend;
        this.legendAdapter = legendAdapter;
        this.addLegendToView = addLegendToView;

        legend.setAdapter(legendAdapter);

        if (addLegendToView)
        {
            legendContainer.setLayoutParams(legendLayoutParams);
            // The view is added to the placeholder on the UI thread through Dispatcher.
            Dispatcher.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    legendContainer.addView(legend);
                }
            });
        }
    }

    /**
     * Orientation 0 selects the horizontal placeholder layout; any other value selects the
     * vertical one. Inflating with a null root leaves the layout params to be set afterwards.
     */
    private static FrameLayout inflateLegendPlaceholder(int legendOrientation, Context context)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return (FrameLayout) inflater.inflate(legendOrientation == 0 ? R.layout.horizontal_legend_placeholder_layout : R.layout.vertical_legend_placeholder_layout, null, false);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);

        this.legend.setTheme(themeProvider.getThemeId());
    }

    @Override
    public void attachTo(IServiceContainer services)
    {
        // The placeholder is added only when the legend is shown and the series area exists. The
        // entries are filled right away rather than on the next collection change.
        super.attachTo(services);

        final IViewContainer renderableSeriesArea = getRenderableSeriesArea();

        if (showLegend && renderableSeriesArea != null)
        {
            renderableSeriesArea.safeAdd(legendContainer);
        }

        updateLegend();
    }

    @Override
    public void detach()
    {
        // Entries are cleared and the series area is looked up before super.detach runs.
        final ObservableCollection<SeriesInfo> dataSet = legendAdapter.getDataSet();

        dataSet.clear();

        final IViewContainer renderableSeriesArea = getRenderableSeriesArea();

        if (renderableSeriesArea != null)
        {
            renderableSeriesArea.safeRemove(legendContainer);
        }

        super.detach();
    }

    /**
     * A non-null series that has a data series is accepted as follows: under AllSeries, any
     * series; under AllVisibleSeries, visible ones; under SelectedSeries, selected ones; under
     * UnselectedSeries, unselected ones. For example, under AllVisibleSeries a hidden series makes
     * every term inside the negation true, so it is rejected.
     */
    protected boolean isSeriesValid(IRenderableSeries series)
    {
        final boolean isSourceModeValid = series != null &&
                !(sourceMode != SourceMode.AllSeries
                        && (!series.getIsVisible() || sourceMode != SourceMode.AllVisibleSeries)
                        && (!series.getIsSelected() || sourceMode != SourceMode.SelectedSeries)
                        && (series.getIsSelected() || sourceMode != SourceMode.UnselectedSeries));

        return isSourceModeValid && series.hasDataSeries();
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message)
    {
        // Each render only refreshes the existing entries in place and notifies the adapter;
        // changes to which series appear go through updateLegend.
        super.onRenderSurfaceRendered(message);

        final ObservableCollection<SeriesInfo> dataSet = legendAdapter.getDataSet();

        for (int i = 0, size = dataSet.size(); i < size; i++)
        {
            dataSet.get(i).update();
        }

        legendAdapter.notifyDataSetUpdated();
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args)
    {
        super.onRenderableSeriesCollectionChanged(args);

        updateLegend();
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged()
    {
        super.onRenderableSeriesDrasticallyChanged();

        updateLegend();
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args)
    {
        super.onSelectedSeriesCollectionChanged(args);

        updateLegend();
    }

    /**
     * Uses the same margin on all four sides.
     */
    public void setLegendPosition(int gravity, int margin)
    {
        setLegendPosition(gravity, margin, margin, margin, margin);
    }

    public final void setOrientation(int orientation)
    {
        // A new placeholder is inflated for the orientation. The old one is swapped out of the
        // series area only while attached, and the new one is added only when the legend is shown.
        final FrameLayout newLegendContainer = inflateLegendPlaceholder(orientation, legend.getContext());

        final FrameLayout oldLegendContainer = legendContainer;

        legendContainer = newLegendContainer;

        if (addLegendToView)
        {
            newLegendContainer.setLayoutParams(legendLayoutParams);
            Dispatcher.postOnUiThread(new HitTestUtil(this, oldLegendContainer, newLegendContainer));
        }

        if (isAttached())
        {
            final IViewContainer renderableSeriesArea = getRenderableSeriesArea();

            if (renderableSeriesArea != null)
            {
                renderableSeriesArea.safeRemove(oldLegendContainer);
                if (showLegend)
                {
                    renderableSeriesArea.safeAdd(newLegendContainer);
                }
            }
        }

        // The legend's own orientation is set after the containers are swapped, and updateLegend
        // then repopulates the entries.
        legend.setLegendOrientation(orientation);

        updateLegend();
    }

    public final void setShowCheckboxes(boolean showCheckboxes)
    {
        legend.setShowCheckboxes(showCheckboxes);
    }

    /**
     * The flag is stored even when no series area is available; attachTo honours it later.
     */
    public final void setShowLegend(boolean showLegend)
    {
        this.showLegend = showLegend;

        final IViewContainer renderableSeriesArea = getRenderableSeriesArea();

        if (renderableSeriesArea != null)
        {
            if (this.showLegend)
            {
                renderableSeriesArea.safeAdd(this.legendContainer);
            }
            else
            {
                renderableSeriesArea.safeRemove(this.legendContainer);
            }
        }
    }

    public final void setShowSeriesMarkers(boolean showSeriesMarkers)
    {
        this.legend.setShowSeriesMarkers(showSeriesMarkers);
    }

    /**
     * Changing the mode rebuilds the entries at once so the legend reflects the new filter.
     */
    public final void setSourceMode(SourceMode sourceMode)
    {
        this.sourceMode = sourceMode;

        updateLegend();
    }

    public void setLegendPosition(int gravity, int top, int left, int bottom, int right)
    {
        final FrameLayout.LayoutParams lp = legendLayoutParams;
        lp.gravity = gravity;
        // The parameter order here is top, left, bottom, right; setMargins takes left, top, right,
        // bottom.
        lp.setMargins(left, top, right, bottom);

        // A layout pass is requested through the legend view after the shared params change.
        legend.requestLayout();
    }

    /**
     * Does nothing until the modifier is enabled and attached and the parent surface has a render
     * surface. A fresh collection is built and handed to the adapter, so old entries are replaced
     * rather than edited; each SeriesInfo is updated before it is added.
     */
    public void updateLegend()
    {
        final IIxveVioSurface parentSurface = getParentSurface();

        if (getIsEnabled() && isAttached() && parentSurface != null && parentSurface.getRenderSurface() != null)
        {
            final List<IRenderableSeries> validSeries = ListUtil.where(parentSurface.getRenderableSeries(), seriesFilter);

            final ObservableCollection<SeriesInfo> dataSet = new ObservableCollection<SeriesInfo>();

            if (validSeries != null)
            {
                for (int i = 0, size = validSeries.size(); i < size; i++)
                {
                    final IRenderableSeries series = validSeries.get(i);
                    final SeriesInfo seriesInfo = series.getSeriesInfoProvider().getSeriesInfo();

                    // A stacked series contributes one entry per series in its group instead of
                    // one for itself; for example, a group of three stacked series yields three
                    // rows. The children are added without passing through isSeriesValid.
                    if (seriesInfo instanceof StackedSeriesInfo)
                    {
                        final StackedSeriesCollectionBase seriesInGroup = ((StackedSeriesInfo) seriesInfo).renderableSeries;

                        for (int j = 0; j < seriesInGroup.size(); ++j)
                        {
                            final IStackedRenderableSeries childSeries = (IStackedRenderableSeries) seriesInGroup.get(j);

                            final SeriesInfo childSeriesInternalInfo = childSeries.getSeriesInfoProvider().getSeriesInfo();

                            childSeriesInternalInfo.update();

                            dataSet.add(childSeriesInternalInfo);
                        }
                    }
                    else
                    {
                        seriesInfo.update();
                        dataSet.add(seriesInfo);
                    }
                }
            }

            legendAdapter.setDataSet(dataSet);
        }
    }
}

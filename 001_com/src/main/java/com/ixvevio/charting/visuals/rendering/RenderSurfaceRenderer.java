/*
 * Draws one chart frame from the surface's axes, renderable series and annotations. onDraw holds
 * the surface read lock and creates a RenderPassState that collects errors and warnings.
 * renderChart checks that the required parts are present, then prepareChart auto-ranges and
 * updates the axes, runs layout, and updates series and annotations while holding data-series and
 * axis read locks. updateElements then refreshes assets, and drawSeriesArea paints in a fixed
 * order: background, a clipped series area (fill, axis layers, series, border), and finally the
 * axes on the full context. Attaching a surface records whether it supports transparency, which
 * later passes read.
 */
package com.ixvevio.charting.visuals.rendering;

import android.graphics.Rect;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.viewportManagers.IViewportManagerBase;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.AnnotationSurfaceEnum;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RegionRenderContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

public final class RenderSurfaceRenderer implements IRenderSurfaceRenderer {

    /**
     * Holds read locks on the parameters of every non-null X and Y axis for a try-with-resources
     * scope. Locks are taken in the constructor, X axes first and then Y axes, and are released in
     * the same order by close.
     */
    private static class AxisReadLocks implements AutoCloseable {

        /**
         * Only the locks that were actually acquired are stored, so close unlocks exactly those.
         * Null axes add no entry.
         */
        private final ArrayList<IReadWriteLock> axisLocks;

        private AxisReadLocks(AxisCollection xAxes, AxisCollection yAxes) {
            final int xAxesCount = xAxes.size(),
                    yAxesCount = yAxes.size();

            // Sized for the case where no axis is null. With 2 X axes and 1 Y axis this is 3.
            axisLocks = new ArrayList<>(xAxesCount + yAxesCount);

            for (int i = 0; i < xAxesCount; i++) {
                final IAxis axis = xAxes.get(i);
                if(axis != null) {
                    final IReadWriteLock axisLock = axis.getAxisParamsLock();

                    axisLocks.add(axisLock);
                    axisLock.readLock();
                }
            }

            for (int i = 0; i < yAxesCount; i++) {
                final IAxis axis = yAxes.get(i);
                if(axis != null) {
                    final IReadWriteLock axisLock = axis.getAxisParamsLock();

                    axisLocks.add(axisLock);
                    axisLock.readLock();
                }
            }
        }

        @Override
        public void close() throws Exception {
            for (int i = 0, n = axisLocks.size(); i < n; i++) {
                axisLocks.get(i).readUnlock();
            }

            // Clearing the list makes a second close call release nothing, rather than unlocking
            // each lock a second time.
            axisLocks.clear();
        }
    }

    /**
     * Used with ListUtil.all to test that every axis has a valid visible range before the axes are
     * updated and drawn.
     */
    private static final Predicate<IAxis> validRangeAxisPredicate = new Predicate<IAxis>() {
        @Override
        public boolean select(IAxis item) {
            return item.hasValidVisibleRange();
        }
    };

    /**
     * Used with ListUtil.all to test whether every renderable series has a data series attached.
     */
    private static final Predicate<IRenderableSeries> hasDataSeriesPredicate = new Predicate<IRenderableSeries>() {
        @Override
        public boolean select(IRenderableSeries item) {
            return item.hasDataSeries();
        }
    };

    /**
     * Holds read locks on the data series of each non-null series that has one, for the whole of
     * prepareChart. Series without a data series have no lock to take and are skipped.
     */
    private static class SeriesReadLocks implements AutoCloseable {

        private final ArrayList<IReadWriteLock> seriesLocks;

        public SeriesReadLocks(RenderableSeriesCollection seriesCollection) {
            final int seriesCount = seriesCollection.size();
            seriesLocks = new ArrayList<>(seriesCount);
            for (int i = 0; i < seriesCount; i++) {
                final IRenderableSeries series = seriesCollection.get(i);

                if (series != null && series.hasDataSeries()) {
                    final IReadWriteLock seriesLock = series.getDataSeriesLock();

                    seriesLocks.add(seriesLock);
                    seriesLock.readLock();
                }
            }
        }

        @Override
        public void close() throws Exception {
            for (int i = 0, n = seriesLocks.size(); i < n; i++) {
                seriesLocks.get(i).readUnlock();
            }

            seriesLocks.clear();
        }
    }

    /**
     * Source of axes, series, annotations, managers and styles for every pass. It is read fresh on
     * each draw, so changes made between frames take effect on the next one.
     */
    private final IIxveVioSurface surface;

    /**
     * Set in onSurfaceAttached and copied into each RenderPassState. updateAnnotations reads it
     * there to reject annotations drawn below the chart.
     */
    private boolean transparencySupported;

    /**
     * Four line segments of x1, y1, x2, y2 for the series-area border. The array is allocated once
     * and refilled on each draw that shows a border.
     */
    private final float[] borderVertices = new float[4 * 4];

    /**
     * Clipping wrapper reused on each draw. onBeginDrawing points it at the series-area rectangle
     * and onEndDrawing closes it.
     */
    private final RegionRenderContextWrapper regionRenderContext = new RegionRenderContextWrapper();
    /**
     * Collects the axis drawing operations from the clipped pass. It is flushed and disposed after
     * all axes have added to it.
     */
    private final RenderOperationLayers operationLayers = new RenderOperationLayers();
    /**
     * Scratch list of selected series, so they can be drawn after the unselected ones. It is
     * emptied after each use.
     */
    private final ArrayList<IRenderableSeries> selectedSeries = new ArrayList<>();
    /**
     * Non-null only when the attached surface lacks transparency. When set, it paints an opaque
     * background before the series area is drawn.
     */
    private OpaqueBackgroundRenderer overlayRenderer;

    public RenderSurfaceRenderer(IIxveVioSurface surface) {
        this.surface = surface;
    }

    /**
     * Gives each series its pass data from the axes matching its X and Y axis ids. A series whose
     * id matches no axis is not updated and adds one warning per missing axis, so a series missing
     * both axes adds two. The loop does not check for null series.
     */
    private static void updateRenderableSeries(RenderableSeriesCollection seriesCollection, AxisCollection xAxes, AxisCollection yAxes, RenderPassState renderPassState) {
        for (int i = 0, count = seriesCollection.size(); i < count; i++) {
            final IRenderableSeries series = seriesCollection.get(i);

            final String xAxisId = series.getXAxisId(),
                    yAxisId = series.getYAxisId();

            final IAxis xAxis = xAxes.getAxisById(xAxisId),
                    yAxis = yAxes.getAxisById(yAxisId);

            if (xAxis != null && yAxis != null) {
                series.updateRenderPassData(xAxis, yAxis, renderPassState);
            } else {
                if (xAxis == null) {
                    final String format = "Could not draw a renderable series of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.";
                    // Writes a null id out as the text "null" so the warning still formats.
                    final String warning = String.format(format, series.getClass().getSimpleName(), xAxisId != null ? xAxisId : "null");
                    renderPassState.addWarning(warning);
                }
                if (yAxis == null) {
                    final String format = "Could not draw a renderable series of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.";
                    final String warning = String.format(format, series.getClass().getSimpleName(), yAxisId != null ? yAxisId : "null");
                    renderPassState.addWarning(warning);
                }
            }
        }
    }

    /**
     * Runs one frame. The chain of checks stops at the first missing part (render surface, axis
     * collections, an empty axis list, viewport manager or layout manager) and records only that
     * error. No drawing happens in that case.
     */
    void renderChart(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderPassState renderPassState) {
        final IIxveVioSurface surface = this.surface;

        final IRenderSurface renderSurface = surface.getRenderSurface();
        final ObservableCollection<IAxis> xAxes = surface.getXAxes(),
                yAxes = surface.getYAxes();
        final IViewportManager viewportManager = surface.getViewportManager();
        final ILayoutManager layoutManager = surface.getLayoutManager();

        boolean isChartPrepared = false;

        if (renderSurface == null) {
            final String errorMessage = "IxveVioSurface.RenderSurface is null. " +
                    "Please ensure either the default RenderSurface is set, or a custom one has been assigned to IxveVioSurface.RenderSurface";
            renderPassState.addError(errorMessage);
        } else if (xAxes == null || yAxes == null) {
            final String errorMessage = "IxveVioSurface.XAxes or IxveVioSurface.YAxes property is null. " +
                    "Please ensure that the IxveVioSurface.XAxes and IxveVioSurface.YAxes properties have been set, e.g. check for binding errors if using MVVM";
            renderPassState.addError(errorMessage);
        } else if (xAxes.isEmpty()) {
            final String errorMessage = "IxveVioSurface has no XAxes. " +
                    "Please ensure IxveVioSurface.XAxis is set, or IxveVioSurface.XAxes has at least one axis";
            renderPassState.addError(errorMessage);
        } else if (yAxes.isEmpty()) {
            final String errorMessage = "IxveVioSurface has no YAxes. " +
                    "Please ensure IxveVioSurface.YAxis is set, or IxveVioSurface.YAxes has at least one axis";
            renderPassState.addError(errorMessage);
        } else if (viewportManager == null) {
            final String errorMessage = "IxveVioSurface.ViewportManager is null. " +
                    "Please ensure either the default ViewportManager is set, or a custom one has been assigned to IxveVioSurface.ViewportManager";
            renderPassState.addError(errorMessage);
        } else if (layoutManager == null) {
            final String errorMessage = "IxveVioSurface.LayoutManager is null. " +
                    "Please ensure either the default LayoutManager is set, or a custom one has been assigned to IxveVioSurface.LayoutManager";
            renderPassState.addError(errorMessage);
        } else {
            isChartPrepared = true;
        }

        // Suspends surface updates while axes and series are prepared and drawn.
        if (isChartPrepared) {
            // Exceptions from preparing or drawing are passed to the debug logger here and are not
            // rethrown to the caller.
            try (final IUpdateSuspender updateSuspender = surface.suspendUpdates()) {
                isChartPrepared = prepareChart(
                        surface,
                        renderPassState,
                        renderContext.getViewportWidth(),
                        renderContext.getViewportHeight());

                // prepareChart returns false when an axis range is invalid or the laid-out chart
                // is smaller than 2 by 2. The errors are already in renderPassState, and nothing
                // is updated or drawn.
                if (isChartPrepared) {
                    // Asset updates run X axes first, then Y axes, then series. Each receives the
                    // same pass state that prepareChart filled in.
                    updateElements(surface.getXAxes(), assetManager, renderPassState);
                    updateElements(surface.getYAxes(), assetManager, renderPassState);
                    updateElements(surface.getRenderableSeries(), assetManager, renderPassState);
                    drawSeriesArea(renderContext, assetManager);
                }
            } catch (Exception ex) {
                IxveVioDebugLogger.instance().handleException(ex);
            }
        }

    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // The surface read lock covers the whole pass, including creating and closing the
        // RenderPassState. The finally block releases it even if closing the state throws.
        final Lock surfaceLock = surface.getLock().readLock();
        surfaceLock.lock();
        // The state is created per frame with the transparency flag from the most recent attach.
        // Its close runs before the lock is released.
        try (final RenderPassState renderPassState = new RenderPassState(transparencySupported)) {
            renderChart(renderContext, assetManager, renderPassState);
        } catch (Exception ex) {
            IxveVioDebugLogger.instance().handleException(ex);
        } finally {
            surfaceLock.unlock();
        }
    }

    @Override
    public void onSurfaceAttached(IRenderSurface renderSurface) {
        // Decides once per attach whether an opaque background pass is needed. A surface without
        // transparency gets a renderer and one with it gets null.
        transparencySupported = renderSurface.supportsTransparency();
        overlayRenderer = transparencySupported ? null : new OpaqueBackgroundRenderer(surface);
    }

    @Override
    public void onSurfaceDetached(IRenderSurface renderSurface) {
        if (overlayRenderer != null) {
            overlayRenderer = null;
        }
    }

    @Override
    public void onSurfaceSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // A size change only marks the surface for redraw. The new viewport size reaches
        // prepareChart through the render context on the next draw.
        surface.invalidateElement();
    }

    /**
     * Prepares every element for drawing and returns whether drawing may go ahead. The series read
     * locks cover all steps. The viewport manager auto-ranges each axis before validation, because
     * validation checks the resulting visible ranges. Axis update calls and layout follow, and
     * only then are the axis read locks taken for updateCore and the series and annotation
     * updates. Exceptions thrown while closing the lock holders reach the caller, because the
     * method is declared to throw Exception.
     */
    static boolean prepareChart(IIxveVioSurface surface, RenderPassState renderPassState, int viewportWidth, int viewportHeight) throws Exception {
        final RenderableSeriesCollection seriesCollection = surface.getRenderableSeries();
        final AxisCollection xAxes = surface.getXAxes(),
                yAxes = surface.getYAxes();
        final IViewportManagerBase viewportManager = surface.getViewportManager();
        final ILayoutManager layoutManager = surface.getLayoutManager();
        final AnnotationCollection annotationCollection = surface.getAnnotations();

        boolean isChartPrepared = false;

        try (final SeriesReadLocks seriesReadLocks = new SeriesReadLocks(seriesCollection)) {
            int axesCount = xAxes.size();
            for (int i = 0; i < axesCount; i++) {
                final IAxis axis = xAxes.get(i);
                // Auto-ranging is tried for all X axes before any Y axis is tried.
                viewportManager.tryPerformAutoRange(axis);
            }

            axesCount = yAxes.size();
            for (int i = 0; i < axesCount; i++) {
                final IAxis axis = yAxes.get(i);
                viewportManager.tryPerformAutoRange(axis);
            }

            // Only the axis ranges decide the result here. Missing series or missing data add
            // warnings but do not stop the pass.
            isChartPrepared = validateAxesAndSeries(seriesCollection, xAxes, yAxes, renderPassState);

            if (isChartPrepared) {
                axesCount = xAxes.size();
                for (int i = 0; i < axesCount; i++) {
                    IAxis axis = xAxes.get(i);
                    viewportManager.updateXAxis(axis);
                }

                axesCount = yAxes.size();
                for (int i = 0; i < axesCount; i++) {
                    IAxis axis = yAxes.get(i);
                    viewportManager.updateYAxis(axis);
                }

                // The layout manager turns the full viewport into the chart size. That size, not
                // the raw viewport, is both validated and stored in the pass state.
                final Size chartSize = layoutManager.onLayoutChart(viewportWidth, viewportHeight);
                isChartPrepared = validateViewportSize(chartSize, renderPassState);

                if (isChartPrepared) {
                    try (final AxisReadLocks axisReadLocks = new AxisReadLocks(xAxes, yAxes)) {
                        // The size is stored before the axes run updateCore, so each axis update
                        // sees this frame's size.
                        renderPassState.setViewportSize(chartSize);

                        axesCount = xAxes.size();
                        for (int i = 0; i < axesCount; i++) {
                            final IAxis xAxis = xAxes.get(i);
                            xAxis.updateCore(renderPassState);
                        }

                        axesCount = yAxes.size();
                        for (int i = 0; i < axesCount; i++) {
                            final IAxis yAxis = yAxes.get(i);
                            yAxis.updateCore(renderPassState);
                        }

                        updateRenderableSeries(seriesCollection, xAxes, yAxes, renderPassState);

                        // Annotations are updated last, after the axes they map through have run
                        // updateCore.
                        updateAnnotations(annotationCollection, xAxes, yAxes, renderPassState);
                    }
                }
            }
        }

        return isChartPrepared;
    }

    /**
     * Returns true only when every X and Y axis has a valid visible range. The && skips the Y
     * check once an X axis fails. The series checks never change the result. With no series, both
     * series warnings are added, because allSeriesHaveData is then false as well.
     */
    private static boolean validateAxesAndSeries(RenderableSeriesCollection seriesCollection, AxisCollection xAxes, AxisCollection yAxes, RenderPassState renderPassState) {
        boolean allAxisValid;
        boolean allSeriesHaveData;
        boolean hasSeries;

        allAxisValid = ListUtil.<IAxis>all(xAxes, validRangeAxisPredicate);

        allAxisValid = allAxisValid && ListUtil.<IAxis>all(yAxes, validRangeAxisPredicate);

        hasSeries = !ListUtil.isNullOrEmpty(seriesCollection);
        allSeriesHaveData = hasSeries && ListUtil.all(seriesCollection, hasDataSeriesPredicate);

        if (!allAxisValid) {
            final String errorMessage = "VisibleRange on one or more X or Y Axes is null, zero or undefined.";
            renderPassState.addError(errorMessage);
        }

        if (!hasSeries) {
            final String warning = "IxveVioSurface.RenderableSeries collection is null or empty. " +
                    "Please ensure that you have set some RenderableSeries with RenderableSeries.DataSeries assigned, " +
                    "or you have set Axis.VisibleRange for all axes in order to view a blank chart.";
            renderPassState.addWarning(warning);
        }

        if (!allSeriesHaveData) {
            final String warning = "None of the IxveVioSurface.RenderableSeries has a DataSeries assigned";
            renderPassState.addWarning(warning);
        }

        return allAxisValid;
    }

    /**
     * Both sides must be at least 2. For example, 300 by 1 fails and adds one error, while 2 by 2
     * passes.
     */
    private static boolean validateViewportSize(Size chartSize, RenderPassState renderPassState) {
        final boolean isValid = chartSize.width >= 2 && chartSize.height >= 2;

        if (!isValid) {
            final String errorMessage = "IxveVioSurface Viewport Size is not valid (e.g. 0 sized)";
            renderPassState.addError(errorMessage);
        }

        return isValid;
    }

    /**
     * Updates each annotation whose X and Y axis ids both resolve, and adds a warning for each id
     * that does not. It also notes whether any annotation asks for the below-chart surface, and
     * that check applies to every annotation, including those that were not updated. The size is
     * re-read on each loop pass rather than cached.
     */
    private static void updateAnnotations(AnnotationCollection annotationCollection, AxisCollection xAxes, AxisCollection yAxes, RenderPassState renderPassState) {
        boolean annotationBelowChartFound = false;
        for (int i = 0; i < annotationCollection.size(); i++) {
            final IAnnotation annotation = annotationCollection.get(i);

            final String xAxisId = annotation.getXAxisId(),
                    yAxisId = annotation.getYAxisId();

            final IAxis xAxis = xAxes.getAxisById(xAxisId),
                    yAxis = yAxes.getAxisById(yAxisId);

            if (xAxis != null && yAxis != null) {
                annotation.update(xAxis, yAxis);
            } else {
                if (xAxis == null) {
                    final String format = "Could not draw an annotation of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.";
                    final String warning = String.format(format, annotation.getClass().getSimpleName(), xAxisId != null ? xAxisId : "null");
                    renderPassState.addWarning(warning);
                }
                if (yAxis == null) {
                    final String format = "Could not draw an annotation of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.";
                    final String warning = String.format(format, annotation.getClass().getSimpleName(), yAxisId != null ? yAxisId : "null");
                    renderPassState.addWarning(warning);
                }
            }

            final AnnotationSurfaceEnum annotationSurface = annotation.getAnnotationSurface();
            annotationBelowChartFound |= annotationSurface == AnnotationSurfaceEnum.BelowChart;
        }

        // The error needs both a below-chart annotation and a pass without transparency. It is
        // recorded, but it does not change the value prepareChart returns.
        if (annotationBelowChartFound && !renderPassState.supportsTransparency) {
            final String errorMessage = "One of the annotations uses AnnotationSurfaceEnum.BelowChart which is not supported by RenderSurfaceGL. " +
                    "To fix this please try to use AnnotationSurfaceEnum.AboveChart for all annotations " +
                    "or switch to RenderSurface or GLTextureView by calling setRenderSurface() on chart instance";
            renderPassState.addError(errorMessage);
        }
    }

    /**
     * Calls update on each element in list order with the shared asset manager and pass state. The
     * caller must pass a non-null list.
     */
    private static void updateElements(List<? extends IUpdatable> elements, IAssetManager2D assetManager, RenderPassState updateState) {
        for (int i = 0, len = elements.size(); i < len; i++) {
            final IUpdatable element = elements.get(i);
            element.update(assetManager, updateState);
        }
    }

    /**
     * Paints the frame in stages. The surface is notified with 0 before the background pass, 1
     * before the series area, 2 after the clipped region ends and 3 after the axes are drawn on
     * the full context.
     */
    private void drawSeriesArea(IRenderContext2D mainContext, IAssetManager2D assetManager) {
        final IIxveVioSurface surface = this.surface;
        surface.onIxveVioRendered(mainContext, assetManager, 0);
        if (overlayRenderer != null) {
            overlayRenderer.draw(mainContext, assetManager);
        }

        surface.onIxveVioRendered(mainContext, assetManager, 1);

        final Rect viewportRect = surface.getRenderableSeriesArea().getLayoutRect();

        // From here until onEndDrawing, drawing goes through the wrapper clipped to the
        // series-area layout rectangle. The width and height read next are that region's size, not
        // the full viewport's.
        regionRenderContext.onBeginDrawing(mainContext, viewportRect, true);

        final RegionRenderContextWrapper regionContext = regionRenderContext;

        final int w = regionContext.getViewportWidth(),
                h = regionContext.getViewportHeight();

        final BrushStyle renderSeriesAreaFillStyle = surface.getRenderableSeriesAreaFillStyle();
        if (renderSeriesAreaFillStyle != null && renderSeriesAreaFillStyle.isVisible()) {
            // The fill covers the whole clipped region, starting at its local origin.
            regionContext.fillRect(0, 0, w, h, assetManager.createBrush(renderSeriesAreaFillStyle));
        }

        try {
            final ObservableCollection<IAxis> xAxes = surface.getXAxes();
            for (int i = 0, len = xAxes.size(); i < len; i++) {
                final IAxis axis = xAxes.get(i);
                // Axes draw into the shared operation layers, first all X axes and then all Y
                // axes.
                axis.onDraw(regionContext, assetManager, operationLayers);
            }

            final ObservableCollection<IAxis> yAxes = surface.getYAxes();
            for (int i = 0, len = yAxes.size(); i < len; i++) {
                final IAxis axis = yAxes.get(i);
                axis.onDraw(regionContext, assetManager, operationLayers);
            }
        } finally {
            // The finally block makes sure the collected layers are drawn and released even if an
            // axis fails partway through. The exception then still propagates after that.
            operationLayers.onDraw(regionContext, assetManager);
            operationLayers.dispose();
        }

        final ObservableCollection<IRenderableSeries> renderableSeries = surface.getRenderableSeries();

        // Null series are skipped. Selected series are put off to a second loop so they are
        // painted after, and so on top of, every unselected series.
        if (!ListUtil.isNullOrEmpty(renderableSeries)) {
            try {
                for (int i = 0, len = renderableSeries.size(); i < len; i++) {
                    final IRenderableSeries series = renderableSeries.get(i);
                    if (series == null) {
                        continue;
                    }
                    if (series.getIsSelected()) {
                        selectedSeries.add(series);
                    } else {
                        series.onDraw(regionContext, assetManager);
                    }
                }

                for (int i = 0, len = selectedSeries.size(); i < len; i++) {
                    selectedSeries.get(i).onDraw(regionContext, assetManager);
                }
            } finally {
                // Emptied even when a series throws, so no series is carried into the next frame.
                selectedSeries.clear();
            }
        }

        final PenStyle borderStyle = surface.getRenderableSeriesAreaBorderStyle();
        if (borderStyle != null && borderStyle.isVisible()) {
            final IPen2D borderPen = assetManager.createPen(borderStyle);
            // Each edge is inset by half the pen thickness, so the whole stroke stays inside the
            // clipped region.
            final float borderHalfThickness = borderPen.getThickness() / 2;

            // Top, bottom, left and right segments in that order. With w 100, h 50 and thickness 2
            // (half 1): top (0,1)-(100,1), bottom (0,49)-(100,49), left (1,1)-(1,49), right
            // (99,1)-(99,49).
            borderVertices[0] = 0;
            borderVertices[1] = borderHalfThickness;
            borderVertices[2] = w;
            borderVertices[3] = borderHalfThickness;

            borderVertices[4] = 0;
            borderVertices[5] = h - borderHalfThickness;
            borderVertices[6] = w;
            borderVertices[7] = h - borderHalfThickness;

            borderVertices[8] = borderHalfThickness;
            borderVertices[9] = borderHalfThickness;
            borderVertices[10] = borderHalfThickness;
            borderVertices[11] = h - borderHalfThickness;

            borderVertices[12] = w - borderHalfThickness;
            borderVertices[13] = borderHalfThickness;
            borderVertices[14] = w - borderHalfThickness;
            borderVertices[15] = h - borderHalfThickness;

            regionContext.drawLines(borderVertices, 0, borderVertices.length, borderPen);
        }

        // Ends the clipped region before the next notification and before the axes draw on the
        // main context.
        regionRenderContext.onEndDrawing();

        surface.onIxveVioRendered(mainContext, assetManager, 2);

        final ObservableCollection<IAxis> xOverlayAxes = surface.getXAxes();
        for (int i = 0, len = xOverlayAxes.size(); i < len; i++) {
            final IAxis axis = xOverlayAxes.get(i);
            // This second axis pass uses the main context, which is not clipped to the series
            // area. It is a different onDraw overload from the one that took operation layers.
            axis.onDraw(mainContext, assetManager);
        }

        final ObservableCollection<IAxis> yOverlayAxes = surface.getYAxes();
        for (int i = 0, len = yOverlayAxes.size(); i < len; i++) {
            final IAxis axis = yOverlayAxes.get(i);
            axis.onDraw(mainContext, assetManager);
        }

        surface.onIxveVioRendered(mainContext, assetManager, 3);
    }
}

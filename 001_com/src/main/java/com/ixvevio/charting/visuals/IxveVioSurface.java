/*
 * Builds the chart view and wires its parts in init. It registers itself and its drawing and
 * strategy services, adds the layer views in stacking order, and observes the five collections to
 * attach and detach their items. It then attaches the viewport manager, sets a layout manager,
 * applies the theme and hands drawing to a RenderSurfaceRenderer. Every collection change ends in
 * a redraw through invalidateElement. A resize reaches each axis as a ResizedMessage. onLayout
 * sizes two layers to the whole view and places the others at their stored rectangles. The
 * modifiers are told once each frame is complete.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.viewportManagers.DefaultViewportManager;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.CanvasSeriesDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.ISeriesDrawingManager;
import com.ixvevio.charting.visuals.rendering.RenderSurfaceRenderer;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.drawing.canvas.RenderSurface;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The 2D chart view. Its layers, bottom to top: the annotation underlay, the canvas render surface
 * that draws the whole chart, the renderable series area, the annotation overlay, the adorner layer
 * and the modifier surface; axes add their modifier surfaces above. Axes, series, annotations and
 * modifiers added to its collections are attached to its services, and detached when removed.
 */
public class IxveVioSurface extends IxveVioSurfaceBase implements IIxveVioSurface {
    /**
     * X and Y axes use the same collection type, and onAxesChanged tells each axis which
     * collection it is in.
     */
    private final AxisCollection xAxes = new AxisCollection();
    private final AxisCollection yAxes = new AxisCollection();
    private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    private final AnnotationCollection annotations = new AnnotationCollection();
    private final ChartModifierCollection chartModifiers = new ChartModifierCollection();
    /**
     * This is java.util.concurrent's lock, distinct from this library's IReadWriteLock, and the
     * surface only hands it out through getLock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Created with the surface and never replaced; it finds this surface through the services once
     * init attaches it.
     */
    private final DefaultViewportManager viewportManager = new DefaultViewportManager();
    /**
     * Created once and reused for every frame and every modifier.
     */
    private final RenderedMessage renderedMessage = new RenderedMessage();

    private RenderSurface renderSurface;
    private ChartLayer renderableSeriesArea, annotationUnderlaySurface, annotationOverlaySurface, modifierSurface;
    private AdornerLayer adornerLayer;
    private ILayoutManager layoutManager;
    private PenStyle renderableSeriesAreaBorderStyle = new SolidPenStyle(0xFFC6C6C6, true, 1f, null);

    public IxveVioSurface(Context context) {
        super(context);
        init(context);
    }

    public IxveVioSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This must come before viewportManager.attachTo below, which looks the surface up by
        // IIxveVioSurface.class; if it were registered later, the manager's parentSurface would
        // stay null.
        services.registerService(IIxveVioSurface.class, this);
        services.registerService(ISeriesDrawingManager.class, new CanvasSeriesDrawingManager());
        // The strategy manager is a lambda that always reports a Cartesian 2D coordinate system.
        services.registerService(IStrategyManager.class, () -> CoordinateSystem.Cartesian2D);

        annotationUnderlaySurface = new ChartLayer(context);
        renderSurface = new RenderSurface(context);
        renderableSeriesArea = new ChartLayer(context);
        annotationOverlaySurface = new ChartLayer(context);
        adornerLayer = new AdornerLayer(context);
        modifierSurface = new ChartLayer(context);
        // Children added later are drawn on top, so the order of these addView calls fixes the
        // stacking, and axis modifier surfaces added afterwards land above the modifier surface.
        addView(annotationUnderlaySurface);
        addView(renderSurface);
        addView(renderableSeriesArea);
        addView(annotationOverlaySurface);
        addView(adornerLayer);
        addView(modifierSurface);

        // Each observer runs on every change, with the removed items in getOldItems and the added
        // ones in getNewItems.
        xAxes.addObserver((sender, args) -> onAxesChanged(args, true));
        yAxes.addObserver((sender, args) -> onAxesChanged(args, false));
        // Series are attached first and every modifier hears of the change afterwards, so the
        // modifiers see series that are already attached.
        renderableSeries.addObserver((sender, args) -> {
            attachItems(args);
            for (IChartModifier modifier : chartModifiers) {
                modifier.onRenderableSeriesCollectionChanged(args);
            }
        });
        annotations.addObserver((sender, args) -> attachItems(args));
        chartModifiers.addObserver((sender, args) -> {
            // the surface hands its touches to its modifiers; a group passes them on to its own
            final IMotionEventManager motionEventManager = services.getService(IMotionEventManager.class);
            for (IChartModifier modifier : args.getOldItems()) {
                motionEventManager.unsubscribe(modifier);
            }
            attachItems(args);
            for (IChartModifier modifier : args.getNewItems()) {
                // Inside a lambda, this still means the surface, because a lambda does not rebind
                // it.
                motionEventManager.subscribe(this, modifier);
            }
        });

        viewportManager.attachTo(services);
        // The field is still null here, so setLayoutManager only attaches; it is set before any
        // axis can be added, and onAxesChanged depends on it.
        setLayoutManager(new DefaultLayoutManager());
        ThemeManager.applyTheme(this, getTheme(), context);
        // Set last, once the services, layers and managers that a render pass uses are in place.
        renderSurface.setRenderer(new RenderSurfaceRenderer(this));
    }

    /**
     * New axes learn which collection they are in before they are attached and placed.
     */
    private void onAxesChanged(CollectionChangedEventArgs<IAxis> args, boolean isXAxis) {
        for (IAxis axis : args.getNewItems()) {
            // Set before attaching, so each axis already knows its direction when it attaches to
            // the services.
            axis.setIsXAxis(isXAxis);
        }
        attachItems(args);
        for (IAxis axis : args.getNewItems()) {
            // Each new axis is then handed to the layout manager with no previous alignment (null)
            // and its current alignment.
            layoutManager.onAxisPlacementChanged(axis, null, false, axis.getAxisAlignment(), axis.isCenterAxis());
        }
    }

    /**
     * Old items are detached before new ones are attached, so an item that appears in both lists
     * ends up attached. One redraw follows each change, even when both lists are empty.
     */
    private <T extends IAttachable> void attachItems(CollectionChangedEventArgs<T> args) {
        for (T item : args.getOldItems()) {
            item.detach();
        }
        for (T item : args.getNewItems()) {
            item.attachTo(services);
        }
        invalidateElement();
    }

    @Override
    public AxisCollection getXAxes() {
        return xAxes;
    }

    @Override
    public AxisCollection getYAxes() {
        return yAxes;
    }

    @Override
    public RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public AnnotationCollection getAnnotations() {
        return annotations;
    }

    /**
     * Not part of IIxveVioSurface, so modifiers are reached only through this concrete class.
     */
    public ChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    @Override
    public IRenderSurface getRenderSurface() {
        return renderSurface;
    }

    @Override
    public ILayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The old manager is detached before the new one is attached, since both may share axis
     * layout strategies.
     */
    public void setLayoutManager(ILayoutManager layoutManager) {
        // Null only on the first call, which comes from init.
        if (this.layoutManager != null) {
            this.layoutManager.detach();
        }
        this.layoutManager = layoutManager;
        layoutManager.attachTo(services);
        invalidateElement();
    }

    @Override
    public IViewportManager getViewportManager() {
        return viewportManager;
    }

    @Override
    public ReadWriteLock getLock() {
        return lock;
    }

    @Override
    public ILayoutable getRenderableSeriesArea() {
        return renderableSeriesArea;
    }

    @Override
    public IAnnotationSurface getAnnotationUnderlaySurface() {
        return annotationUnderlaySurface;
    }

    @Override
    public IAnnotationSurface getAnnotationOverlaySurface() {
        return annotationOverlaySurface;
    }

    @Override
    public IViewContainer getModifierSurface() {
        return modifierSurface;
    }

    @Override
    public IAdornerLayer getAdornerLayer() {
        return adornerLayer;
    }

    @Override
    public void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        final View view = axisModifierSurface.getView();
        // A view already in this surface is not added again; Android's addView throws for a child
        // that already has a parent.
        if (view.getParent() != this) {
            addView(view);
        }
    }

    @Override
    public void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        removeView(axisModifierSurface.getView());
    }

    @Override
    public PenStyle getRenderableSeriesAreaBorderStyle() {
        return renderableSeriesAreaBorderStyle;
    }

    /**
     * Null draws no border.
     */
    public void setRenderableSeriesAreaBorderStyle(PenStyle renderableSeriesAreaBorderStyle) {
        this.renderableSeriesAreaBorderStyle = renderableSeriesAreaBorderStyle;
        invalidateElement();
    }

    /**
     * The series area has no fill of its own; the surface's background shows through it.
     */
    @Override
    public BrushStyle getRenderableSeriesAreaFillStyle() {
        return null;
    }

    /**
     * Tells the modifiers once the frame is complete (layer 3).
     */
    @Override
    public void onIxveVioRendered(IRenderContext2D renderContext, IAssetManager2D assetManager, int layer) {
        // Calls for layers 0 to 2 are ignored here.
        if (layer == 3) {
            for (IChartModifier modifier : chartModifiers) {
                // Every modifier receives the same shared renderedMessage instance.
                modifier.onRenderSurfaceRendered(renderedMessage);
            }
        }
    }

    @Override
    protected void invalidateRenderSurface() {
        // Only the render surface is invalidated, not the layer views above it.
        renderSurface.invalidateElement();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // One message is shared by all axes, the X axes first and then the Y axes.
        final ResizedMessage message = new ResizedMessage();
        for (IAxis axis : xAxes) {
            axis.onParentSurfaceResized(message);
        }
        for (IAxis axis : yAxes) {
            axis.onParentSurfaceResized(message);
        }
    }

    /**
     * The render surface and the adorner layer fill the view; every other layer keeps the place
     * the layout manager gave it in the last render pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the sizes start at 0,0.
        final int width = r - l, height = b - t;
        // Measured with exact specs first, since Android requires a view to be measured before it
        // is laid out.
        renderSurface.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        renderSurface.layout(0, 0, width, height);
        adornerLayer.layoutArea(0, 0, width, height);

        // Every other ILayoutable child is laid out at its stored rectangle, and the adorner layer
        // is skipped because it is already laid out at full size.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof ILayoutable && child != adornerLayer) {
                final ILayoutable layoutable = (ILayoutable) child;
                final Rect rect = layoutable.getLayoutRect();
                layoutable.layoutArea(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    /**
     * A canvas view container that can also serve as an annotation surface; it adds no members of
     * its own.
     */
    private static class ChartLayer extends CanvasViewContainer implements IAnnotationSurface {
        ChartLayer(Context context) {
            super(context);
        }
    }

    /**
     * Draws the adorners of the annotations added to it above its children.
     */
    private static class AdornerLayer extends ChartLayer implements IAdornerLayer {
        /**
         * Kept in the order the annotations were added, which is also the order their adorners are
         * drawn in.
         */
        private final ArrayList<IAnnotation> adornedAnnotations = new ArrayList<>();

        AdornerLayer(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        public void safeAddAdorner(IAnnotation annotation) {
            // A repeated add changes nothing and causes no redraw.
            if (!adornedAnnotations.contains(annotation)) {
                adornedAnnotations.add(annotation);
                invalidate();
            }
        }

        @Override
        public void safeRemoveAdorner(IAnnotation annotation) {
            // Removing an annotation that is not in the list does nothing and causes no redraw.
            if (adornedAnnotations.remove(annotation)) {
                invalidate();
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, so the adorners appear above them.
            super.dispatchDraw(canvas);
            for (IAnnotation annotation : adornedAnnotations) {
                annotation.onDrawAdorner(canvas);
            }
        }
    }
}

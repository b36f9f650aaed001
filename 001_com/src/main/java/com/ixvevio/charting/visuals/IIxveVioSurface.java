/*
 * Declares what a 2D surface offers its elements: axis, series and annotation collections, the
 * layer views they are drawn into, layout and viewport managers, a lock, series-area styles and a
 * per-frame callback. IxveVioSurface implements it and registers itself under this type.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.PenStyle;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * A 2D chart surface: its axes, series, annotations and the views and managers that lay them out
 * and draw them.
 */
public interface IIxveVioSurface extends IIxveVioSurfaceBase, IContextProvider {
    /**
     * X and Y axes are kept in separate collections, and an axis learns its direction from the
     * collection it is added to.
     */
    AxisCollection getXAxes();

    AxisCollection getYAxes();

    RenderableSeriesCollection getRenderableSeries();

    AnnotationCollection getAnnotations();

    IRenderSurface getRenderSurface();

    ILayoutManager getLayoutManager();

    IViewportManager getViewportManager();

    /**
     * Held for reading during a render pass.
     */
    ReadWriteLock getLock();

    ILayoutable getRenderableSeriesArea();

    IAnnotationSurface getAnnotationUnderlaySurface();

    IAnnotationSurface getAnnotationOverlaySurface();

    /**
     * Returned as a plain view container, not as an annotation surface.
     */
    IViewContainer getModifierSurface();

    IAdornerLayer getAdornerLayer();

    /**
     * In IxveVioSurface, adding a surface that is already a child is ignored, and a new one goes
     * above the existing layers.
     */
    void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    PenStyle getRenderableSeriesAreaBorderStyle();

    /**
     * IxveVioSurface always returns null here.
     */
    BrushStyle getRenderableSeriesAreaFillStyle();

    /**
     * Called at fixed points of each frame (layer 0 to 3, see RenderSurfaceRenderer).
     */
    void onIxveVioRendered(IRenderContext2D renderContext, IAssetManager2D assetManager, int layer);
}

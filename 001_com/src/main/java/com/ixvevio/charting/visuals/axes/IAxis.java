package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.rendering.IDrawableElement;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;

/**
 * An axis of a chart surface: its ranges and coordinate calculator, its placement and layout,
 * zooming and scrolling, and drawing of the axis and its grid lines.
 */
public interface IAxis extends IAxisCore, IHitTestable, IIxveVioSurfaceProvider, IUpdatable, IDrawableElement, IRenderSurfaceChangedListener, ILayoutable {
    ICoordinateCalculator createCoordinateCalculatorFrom(IRange visibleRange);

    IRange getDataRange(boolean clipAfterFilterApplied);

    IRange getMaximumRange(boolean clipAfterFilterApplied);

    /**
     * The Y range of the data seen through the X calculators, keyed by X axis id; null uses each
     * X axis's current calculator.
     */
    IRange getWindowedYRange(Map<String, ICoordinateCalculator> xCoordinateCalculators);

    /**
     * Guards AxisParams, which AxisBase rewrites under it before each calculator is made.
     */
    IReadWriteLock getAxisParamsLock();

    IAxisInteractivityHelper getCurrentInteractivityHelper();

    boolean isCategoryAxis();

    boolean getIsAxisFlipped();

    boolean getIsPrimaryAxis();

    void setIsPrimaryAxis(boolean isPrimaryAxis);

    void setIsXAxis(boolean isXAxis);

    /**
     * 0 is horizontal, any other value vertical.
     */
    int getOrientation();

    /**
     * 0 is horizontal, any other value vertical.
     */
    void setOrientation(int orientation);

    /**
     * Auto is placed like Bottom for an X axis and like Right for any other; with these the series
     * area lies before the axis.
     */
    AxisAlignment getAxisAlignment();

    void setAxisAlignment(AxisAlignment axisAlignment);

    boolean isCenterAxis();

    void setIsCenterAxis(boolean isCenterAxis);

    /**
     * Pixels from the series area's edge to the axis start; grid lines add it to the tick
     * coordinates.
     */
    int getAxisOffset();

    /**
     * Axis length in pixels.
     */
    int getAxisViewportDimension();

    /**
     * Filled by the layout manager's measure; its onLayout reads the title size back from here.
     */
    AxisLayoutState getAxisLayoutState();

    /**
     * Its view is made on first use with the parent surface's Context.
     */
    IAxisModifierSurface getAxisModifierSurface();

    IAxisInfoProvider getAxisInfoProvider();

    void setAxisInfoProvider(IAxisInfoProvider axisInfoProvider);

    AxisInfo hitTest(Comparable dataValue);

    boolean getAutoFitMarginalLabels();

    void setAutoFitMarginalLabels(boolean autoFitMarginalLabels);

    boolean getIsLabelCullingEnabled();

    void setIsLabelCullingEnabled(boolean isLabelCullingEnabled);

    /**
     * The default renderer reads these margins whenever labels are drawn and have a style, so it
     * must be set then.
     */
    AxisTickLabelStyle getAxisTickLabelStyle();

    void setAxisTickLabelStyle(AxisTickLabelStyle axisTickLabelStyle);

    /**
     * Null makes the default renderer draw no labels and measure no space for them.
     */
    FontStyle getTickLabelStyle();

    void setTickLabelStyle(FontStyle tickLabelStyle);

    /**
     * Null, like a null or empty title, makes the title take no space.
     */
    FontStyle getTitleStyle();

    void setTitleStyle(FontStyle titleStyle);

    int getAxisTitleGravity();

    void setAxisTitleGravity(int gravity);

    /**
     * Only the title margins across the axis add to its size; all four place the title's centre.
     */
    int getAxisTitleMarginLeft();

    int getAxisTitleMarginTop();

    int getAxisTitleMarginRight();

    int getAxisTitleMarginBottom();

    void setAxisTitleMargins(int margin);

    void setAxisTitleMargins(int left, int top, int right, int bottom);

    @Deprecated
    void setMargins(int margin);

    @Deprecated
    void setMargins(int left, int top, int right, int bottom);

    /**
     * The default renderers cache the rotation, title side and tick edge worked out from these
     * until their onAxisLayoutChanged runs.
     */
    AxisTitleOrientation getAxisTitleOrientation();

    void setAxisTitleOrientation(AxisTitleOrientation axisTitleOrientation);

    AxisTitlePlacement getAxisTitlePlacement();

    void setAxisTitlePlacement(AxisTitlePlacement axisTitlePlacement);

    /**
     * Refreshes the tick and label providers and measures the axis, when its providers are dirty.
     */
    void updateAxisMeasurements();

    /**
     * Places the ticks for the current coordinate calculator; called once per render pass after
     * layout.
     */
    void updateCore(RenderPassState renderPassState);

    /**
     * Draws the grid lines into the series area.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers renderOperationLayers);

    void onParentSurfaceResized(ResizedMessage message);

    void invalidateElement(boolean isUpdate);

    void zoom(float scaleFactorX, float scaleFactorY);

    void zoom(float scaleFactorX, float scaleFactorY, long durationMs);

    void zoomBy(double deltaX, double deltaY);

    void zoomBy(double deltaX, double deltaY, long durationMs);

    void scroll(float pixels, ClipMode clipMode);

    void scroll(float pixels, ClipMode clipMode, long durationMs);

    void scroll(float pixels, ClipMode clipMode, ClipModeTarget clipModeTarget);

    void scroll(float pixels, ClipMode clipMode, ClipModeTarget clipModeTarget, long durationMs);
}

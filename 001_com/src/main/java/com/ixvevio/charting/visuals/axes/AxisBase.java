/*
 * Provides the shared base for chart axes: it owns the axis layout rectangle, the pluggable
 * renderers, layout manager, range helper and info provider, and turns their work into a render
 * cycle driven by dirty flags. Property setters and listeners call invalidateElement(true), which
 * marks providers and renderers dirty and asks the parent surface to redraw. On the next pass,
 * updateAxisMeasurements refreshes tick and label providers and measures, which marks renderers
 * dirty, and update then lays them out before either onDraw overload paints. layoutArea stores the
 * rectangle handed down by the surface and rebuilds the coordinate calculator. Zoom and scroll
 * edit a copy of the visible range through the interactivity helper before animating to it.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.IRangeCalculationHelper;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyInteger;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;

/**
 * T is the axis value type. Subclasses must supply a range calculation helper, and may override
 * the creation hooks for calculators and interactivity helpers and the measure and draw hooks.
 */
public abstract class AxisBase<T extends Comparable<T>> extends AxisCore<T> implements IAxis, IIxveVioSurfaceProvider {

    public static final String DEFAULT_AXIS_ID = "DefaultAxisId";
    /**
     * One shared instance serves as the initial value of axisTickLabelStyleProperty for every
     * axis.
     */
    public static final AxisTickLabelStyle DEFAULT_AXIS_TICK_LABEL_STYLE = new AxisTickLabelStyle(Gravity.CENTER, 5, 0, 5, 0);

    /**
     * Backs the title placement and orientation properties, so a change to either runs
     * notifyAxisLayoutChanged before invalidating.
     */
    private final AxisBase<T>.AxisLayoutChangeListener layoutChangeListener = new AxisLayoutChangeListener();

    /**
     * These properties report changes only through the inherited invalidateElement listener, so
     * unlike title placement and orientation they do not tell the layout manager or renderers that
     * the layout changed.
     */
    protected final SmartPropertyBoolean isLabelCullingEnabledProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);
    protected final SmartPropertyBoolean autoFitMarginLabelsProperty = new NotifiableSmartPropertyBoolean(invalidateElement, true);
    protected final SmartProperty<AxisTickLabelStyle> axisTickLabelStyleProperty = new NotifiableSmartProperty<AxisTickLabelStyle>(invalidateElement, DEFAULT_AXIS_TICK_LABEL_STYLE);

    protected final SmartProperty<AxisTitlePlacement> axisTitlePlacementProperty = new NotifiableSmartProperty<>(layoutChangeListener, AxisTitlePlacement.Auto);
    protected final SmartProperty<AxisTitleOrientation> axisTitleOrientationProperty = new NotifiableSmartProperty<>(layoutChangeListener, AxisTitleOrientation.Auto);
    protected final SmartPropertyInteger axisTitleGravityProperty = new NotifiableSmartPropertyInteger(invalidateElement, Gravity.CENTER);

    /**
     * Neither style has a default here; applyThemeProvider fills them with setWeakValue, while the
     * public setters use setStrongValue.
     */
    protected final SmartProperty<FontStyle> tickLabelStyleProperty = new NotifiableSmartProperty<>(invalidateElement);
    protected final SmartProperty<FontStyle> titleStyleProperty = new NotifiableSmartProperty<>(invalidateElement);

    /**
     * Gridline flags follow the primary-axis flag. Updates are suspended around both steps, and
     * the finally block disposes the suspender even when a step throws.
     */
    protected final SmartPropertyBoolean isPrimaryAxisProperty = new ObservableSmartPropertyBoolean(new ObservableSmartPropertyBoolean.IPropertyChangeListener() {

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            final IUpdateSuspender suspender = suspendUpdates();
            try {
                updateGridLineDrawing(newValue);
                invalidateElement(true);
            } finally {
                suspender.dispose();
            }
        }
    });

    /**
     * Null before attachTo and after detach; the methods that can run while detached check it
     * before use.
     */
    private IIxveVioSurface parentSurface;
    /**
     * Filled by the layout manager's measure step and cleared when the axis is GONE;
     * getAxisLayoutState returns this same instance.
     */
    private final AxisLayoutState layoutState = new AxisLayoutState();
    private final IAxisModifierSurface axisModifierSurface;

    private int axisTitleMarginLeft;
    private int axisTitleMarginTop;
    private int axisTitleMarginRight;
    private int axisTitleMarginBottom;
    private AxisAlignment axisAlignment = AxisAlignment.Auto;
    private boolean centerAxisFlag = false;
    // 0 means horizontal orientation
    private int orientation = 0;

    /**
     * Read together with orientation by getIsAxisFlipped and copied into axisParams by
     * updateAxisParams.
     */
    private boolean xAxisFlag;

    private IAxisRenderer axisRenderer;
    private IAxisGridLinesRenderer gridLinesRenderer;
    private IAxisTitleRenderer axisTitleRenderer;
    private IAxisLayoutManager axisLayoutManager;
    private IRangeCalculationHelper<T> rangeCalculationHelper;
    private IAxisInfoProvider axisInfoProvider;

    /**
     * Set by AxisLicenseValidator in the constructor and again in attachTo; while it is false,
     * both onDraw overloads draw nothing.
     */
    private boolean isLicensed;

    /**
     * recreateCalculator replaces this and the interactivity helper together, so the helper always
     * wraps the calculator that is current at that moment.
     */
    protected ICoordinateCalculator currentCoordinateCalculator;
    protected IAxisInteractivityHelper currentInteractivityHelper;

    /**
     * These are volatile because invalidation and the render pass read and write them, possibly on
     * different threads. invalidateElement sets the first two, updateAxisMeasurements clears
     * providers and sets renderers, and update clears renderers. onParentSurfaceResized sets the
     * layout flag, and layoutArea clears it.
     */
    protected volatile boolean isRenderersDirty = false;
    protected volatile boolean isProvidersDirty = false;
    protected volatile boolean isLayoutRectDirty = false;

    /**
     * getLayoutRect returns this instance itself, so a caller that edits it changes the axis
     * bounds that offset and viewport sizes are computed from.
     */
    private final Rect layoutRect = new Rect();

    /**
     * The axis registers itself as the IAxis service before anything else. Each default component
     * goes through its setter, which attaches it and sets the dirty flags; parentSurface is still
     * null here, so no redraw is requested. No range calculation helper is set, so a subclass must
     * call setRangeCalculationHelper before any range query or onDataRangeChanged reaches it.
     */
    protected AxisBase(final IRange<T> range, final IAxisModifierSurface axisModifierSurface) {
        super(range);
        getServices().registerService(IAxis.class, this);

        Guard.notNull(axisModifierSurface, "axisModifierSurface");
        this.axisModifierSurface = axisModifierSurface;

        this.axisModifierSurface.init(this);

        updateGridLineDrawing(getIsPrimaryAxis());

        setAxisRenderer(new DefaultAxisRenderer());
        setGridLinesRenderer(new DefaultAxisGridLinesRenderer());
        setAxisTitleRenderer(new DefaultAxisTitleRenderer());
        setAxisLayoutManager(new DefaultAxisLayoutManager());
        setAxisInfoProvider(new DefaultAxisInfoProvider());

        new AxisLicenseValidator().validate(this);
    }

    /**
     * All component setters follow one pattern. Null is rejected, the same instance is a no-op,
     * the old component is detached before the new one is attached, and a full invalidate makes
     * the next pass measure and lay out with the new component.
     */
    protected final void setAxisRenderer(final IAxisRenderer axisRenderer) {
        Guard.notNull(axisRenderer, "AxisRenderer should be not null");

        final IAxisRenderer oldValue = this.axisRenderer;
        if (oldValue == axisRenderer) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);
        this.axisRenderer = axisRenderer;
        AttachableHelper.tryAttachTo(this, this.axisRenderer);

        invalidateElement(true);
    }

    protected final void setGridLinesRenderer(final IAxisGridLinesRenderer gridLinesRenderer) {
        Guard.notNull(gridLinesRenderer, "GridLinesRenderer should be not null");

        final IAxisGridLinesRenderer oldValue = this.gridLinesRenderer;
        if (oldValue == gridLinesRenderer) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);
        this.gridLinesRenderer = gridLinesRenderer;
        AttachableHelper.tryAttachTo(this, this.gridLinesRenderer);

        invalidateElement(true);
    }

    protected final void setAxisTitleRenderer(final IAxisTitleRenderer axisTitleRenderer) {
        Guard.notNull(axisTitleRenderer, "AxisTitleRenderer should be not null");

        final IAxisTitleRenderer oldValue = this.axisTitleRenderer;
        if (oldValue == axisTitleRenderer) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);
        this.axisTitleRenderer = axisTitleRenderer;
        AttachableHelper.tryAttachTo(this, this.axisTitleRenderer);

        invalidateElement(true);
    }

    /**
     * The layout manager is used by updateAxisMeasurements to measure and by update to lay out
     * both renderers.
     */
    protected final void setAxisLayoutManager(final IAxisLayoutManager axisLayoutManager) {
        Guard.notNull(axisLayoutManager, "AxisLayoutManager should be not null");

        final IAxisLayoutManager oldValue = this.axisLayoutManager;
        if (oldValue == axisLayoutManager) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);
        this.axisLayoutManager = axisLayoutManager;
        AttachableHelper.tryAttachTo(this, this.axisLayoutManager);

        invalidateElement(true);
    }

    /**
     * This setter is the only place the range helper is assigned; getDataRange, getMaximumRange,
     * getWindowedYRange and onDataRangeChanged all dereference it.
     */
    protected final void setRangeCalculationHelper(final IRangeCalculationHelper<T> rangeCalculationHelper) {
        Guard.notNull(rangeCalculationHelper, "RangeCalculationHelper should be not null");

        final IRangeCalculationHelper<T> oldValue = this.rangeCalculationHelper;
        if (oldValue == rangeCalculationHelper) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);
        this.rangeCalculationHelper = rangeCalculationHelper;
        AttachableHelper.tryAttachTo(this, this.rangeCalculationHelper);

        invalidateElement(true);
    }

    /**
     * Unlike the other component setters, this one has no null guard and calls the no-argument
     * invalidateElement overload rather than invalidateElement(true).
     */
    @Override
    public void setAxisInfoProvider(final IAxisInfoProvider axisInfoProvider) {
        final IAxisInfoProvider oldValue = this.axisInfoProvider;
        if (oldValue == axisInfoProvider) {
            return;
        }

        AttachableHelper.tryDetachFrom(this, oldValue);
        this.axisInfoProvider = axisInfoProvider;
        AttachableHelper.tryAttachTo(this, this.axisInfoProvider);

        invalidateElement();
    }

    @Override
    public void updateCore(final RenderPassState renderPassState) {
        getTickCoordinatesProvider().update();
    }

    /**
     * A subclass hook reached only from the layered onDraw overload.
     */
    protected void onDrawGridLines(IRenderContext2D renderContext2D, IAssetManager2D assetManager2D, RenderOperationLayers currentLayer) {
        gridLinesRenderer.onDraw(renderContext2D, assetManager2D, currentLayer);
    }

    /**
     * The theme's styles are stored with setWeakValue, while setTickLabelStyle and setTitleStyle
     * store theirs with setStrongValue.
     */
    @Override
    public void applyThemeProvider(final IThemeProvider theme) {
        super.applyThemeProvider(theme);

        tickLabelStyleProperty.setWeakValue(theme.getTickTextStyle());
        titleStyleProperty.setWeakValue(theme.getAxisTitleTextStyle());
    }

    @Override
    public void attachTo(final IServiceContainer services) {
        // do license check at first
        new AxisLicenseValidator().validate(this);

        // The base class attaches first; the next lines then take the surface from the same
        // container.
        super.attachTo(services);

        // The container must hold an IIxveVioSurface, because the following line dereferences the
        // result without a check.
        parentSurface = services.getService(IIxveVioSurface.class);

        parentSurface.addAxisModifierSurface(axisModifierSurface);

        // When the lookup returns null, the current font styles are kept.
        final IThemeProvider theme = ThemeManager.getThemeProvider(parentSurface.getTheme());

        if (theme != null) {
            applyThemeProvider(theme);
        }

        // Components set before attachment are attached here; detach releases them in the same
        // order.
        AttachableHelper.tryAttachTo(this, rangeCalculationHelper);
        AttachableHelper.tryAttachTo(this, axisInfoProvider);
        AttachableHelper.tryAttachTo(this, axisRenderer);
        AttachableHelper.tryAttachTo(this, axisTitleRenderer);
        AttachableHelper.tryAttachTo(this, gridLinesRenderer);
        AttachableHelper.tryAttachTo(this, axisLayoutManager);
    }

    /**
     * Components are detached first, then the modifier surface is removed and the surface
     * reference cleared, and the base class detaches last. This requires a prior attachTo, because
     * parentSurface is dereferenced without a check.
     */
    @Override
    public void detach() {
        AttachableHelper.tryDetachFrom(this, rangeCalculationHelper);
        AttachableHelper.tryDetachFrom(this, axisInfoProvider);
        AttachableHelper.tryDetachFrom(this, axisRenderer);
        AttachableHelper.tryDetachFrom(this, axisTitleRenderer);
        AttachableHelper.tryDetachFrom(this, gridLinesRenderer);
        AttachableHelper.tryDetachFrom(this, axisLayoutManager);

        parentSurface.removeAxisModifierSurface(axisModifierSurface);
        parentSurface = null;

        super.detach();
    }

    /**
     * The sizes are not read directly. The calculator is rebuilt because updateAxisParams takes
     * viewport dimension and offset from layoutRect, which has just changed.
     */
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        recreateCalculator();
        invalidateElement(true);
    }

    /**
     * Returns the pixel distance from the start of the series area to the start of this axis along
     * the axis direction. For example, a horizontal axis with left 40 over a series area with left
     * 30 gives 10. The result is 0 when the axis is detached or the surface has no series area.
     */
    protected int calculateAxisOffset() {
        int result = 0;

        if (isAttached()) {
            final ILayoutable renderableSeriesArea= parentSurface.getRenderableSeriesArea();

            if (renderableSeriesArea != null) {
                final Rect parentRect = renderableSeriesArea.getLayoutRect();

                result = this.isHorizontalAxis()
                    ? layoutRect.left - parentRect.left
                    : layoutRect.top - parentRect.top;
            }
        }
        return result;
    }

    /**
     * Returns the axis length in pixels: width for horizontal, height for vertical. When the
     * axis's own size is 0, as before its first layout, the series area size is used instead. For
     * example, a vertical axis of height 0 over a 600-pixel-high series area gives 600.
     */
    protected int calculateAxisViewportDimension() {
        final boolean isHorizontalAxis = isHorizontalAxis();
        int result = isHorizontalAxis ? getLayoutWidth() : getLayoutHeight();
        if (result == 0 && parentSurface != null) {
            final ILayoutable renderableSeriesArea= parentSurface.getRenderableSeriesArea();
            if (renderableSeriesArea != null) {
                result = isHorizontalAxis ? renderableSeriesArea.getLayoutWidth() : renderableSeriesArea.getLayoutHeight();
            }
        }
        return result;
    }

    /**
     * Called only under the axisParams write lock in recreateCalculator, so readers that take the
     * lock never see a half-updated set.
     */
    protected void updateAxisParams(final AxisParams axisParams) {
        axisParams.flipCoordinates = getFlipCoordinates();
        axisParams.isXAxis = isXAxis();
        axisParams.isHorizontalAxis = isHorizontalAxis();
        axisParams.viewportDimension = calculateAxisViewportDimension();
        axisParams.offset = calculateAxisOffset();
    }

    protected ICoordinateCalculator createCoordinateCalculator(final AxisParams axisParams, final double visibleMin, final double visibleMax) {
        return CoordinateCalculatorFactory.create(axisParams, visibleMin, visibleMax);
    }

    /**
     * Builds a calculator for any valid range from the current axisParams without replacing
     * currentCoordinateCalculator. Guard rejects a range this axis cannot show.
     */
    @Override
    public final ICoordinateCalculator createCoordinateCalculatorFrom(final IRange visibleRangeBackup) {
        Guard.isTrue(isValidVisibleRange(visibleRangeBackup), "VisibleRange is not valid for this axis");
        return createCoordinateCalculator(axisParams, visibleRangeBackup.getMinAsDouble(), visibleRangeBackup.getMaxAsDouble());
    }

    /**
     * The parameters are refreshed before the calculator is built because the calculator takes
     * viewport size, offset and flip from them. The helper is created last so it wraps the new
     * calculator.
     */
    @Override
    protected final void recreateCalculator() {
        axisParamsLock.writeLock();
        try {
            updateAxisParams(axisParams);
        } finally {
            axisParamsLock.writeUnlock();
        }

        final IRange<T> visibleRange = getVisibleRange();

        currentCoordinateCalculator = createCoordinateCalculator(axisParams, visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
        currentInteractivityHelper = createInteractivityHelper(currentCoordinateCalculator);
    }

    protected IAxisInteractivityHelper createInteractivityHelper(final ICoordinateCalculator coordinateCalculator) {
        return new AxisInteractivityHelper<>(coordinateCalculator);
    }

    @Override
    public IRange<T> getDataRange(final boolean clipAfterFilterApplied) {
        return rangeCalculationHelper.getDataRange(clipAfterFilterApplied);
    }

    /**
     * The helper's result is narrowed by tryApplyVisibleRangeLimitTo, and the same object is
     * returned.
     */
    @Override
    public final IRange<T> getMaximumRange(final boolean clipAfterFilterApplied) {
        final IRange<T> result = rangeCalculationHelper.getMaximumRange(clipAfterFilterApplied);

        tryApplyVisibleRangeLimitTo(result);

        return result;
    }

    @Override
    public final IRange<T> getWindowedYRange(final Map<String, ICoordinateCalculator> currentCoordinateCalculators) {
        final IRange<T> result = rangeCalculationHelper.getWindowedYRange(currentCoordinateCalculators);

        tryApplyVisibleRangeLimitTo(result);

        return result;
    }

    /**
     * The base class handles the change first, then the range helper is told.
     */
    @Override
    public void onDataRangeChanged() {
        super.onDataRangeChanged();

        rangeCalculationHelper.onDataRangeChanged();
    }

    /**
     * Only marks the rectangle dirty, so the next layoutArea reruns sizing even when the rectangle
     * values are unchanged.
     */
    @Override
    public void onParentSurfaceResized(ResizedMessage message) {
        isLayoutRectDirty = true;
    }

    /**
     * All three renderers are told before the full invalidate so they can rebuild their drawing
     * resources on the next pass.
     */
    @Override
    public void onRenderSurfaceChanged() {
        axisRenderer.onRenderSurfaceChanged();
        axisTitleRenderer.onRenderSurfaceChanged();
        gridLinesRenderer.onRenderSurfaceChanged();
        invalidateElement(true);
    }

    /**
     * Sizing reruns when any edge moved or a resize already set the flag. For example, a second
     * call with the same edges and no resize does nothing. The old size is read before layoutRect
     * is overwritten, and the finally block clears the flag even if onSizeChanged throws.
     */
    @Override
    public void layoutArea(final int left, final int top, final int right, final int bottom) {
        isLayoutRectDirty |= (layoutRect.left != left || layoutRect.top != top || layoutRect.right != right || layoutRect.bottom != bottom);

        if (isLayoutRectDirty) {
            try {
                final int oldWidth = layoutRect.width();
                final int oldHeight = layoutRect.height();

                layoutRect.set(left, top, right, bottom);
                axisModifierSurface.layoutArea(left, top, right, bottom);

                onSizeChanged(layoutRect.width(), layoutRect.height(), oldWidth, oldHeight);
            } finally {
                isLayoutRectDirty = false;
            }
        }
    }

    /**
     * The modifier surface's visibility follows the axis, so a hidden axis hides its touch area
     * too.
     */
    @Override
    protected void onVisibilityChanged(final int visibility) {
        super.onVisibilityChanged(visibility);

        axisModifierSurface.setVisibility(visibility);
    }

    /**
     * The viewport manager is told only while attached; detached axes just run the base handling.
     */
    @Override
    protected void onVisibleRangeChanged(final IRange oldRange, final IRange newRange, final boolean isAnimated) {
        super.onVisibleRangeChanged(oldRange, newRange, isAnimated);

        if (parentSurface != null) {
            parentSurface.getViewportManager().onVisibleRangeChanged(this, oldRange, newRange, isAnimated);
        }
    }

    /**
     * This layered overload draws gridlines without checking visibility, so they are still drawn
     * for a hidden axis; only suspension or a failed license check stops it.
     */
    @Override
    public final void onDraw(IRenderContext2D renderContext2D, IAssetManager2D assetManager2D, RenderOperationLayers currentLayer) {
        if (!getIsSuspended() && isLicensed) {
            onDrawGridLines(renderContext2D, assetManager2D, currentLayer);
        }
    }

    /**
     * The axis itself is drawn only when visible, not suspended and licensed.
     */
    @Override
    public final void onDraw(IRenderContext2D renderContext2D, IAssetManager2D assetManager2D) {
        if (!getIsSuspended() && isLicensed && getVisibility() == View.VISIBLE) {
            onDrawAxis(renderContext2D, assetManager2D);
        }
    }

    /**
     * The axis is drawn before its title, so the title paints over any overlap.
     */
    protected void onDrawAxis(IRenderContext2D renderContext2D, IAssetManager2D assetManager2D) {
        axisRenderer.onDraw(renderContext2D, assetManager2D);
        axisTitleRenderer.onDraw(renderContext2D, assetManager2D);
    }

    /**
     * Called only from updateAxisMeasurements while providers are dirty; subclasses may override
     * it to refresh more providers.
     */
    protected void onUpdateMeasure() {
        getTickProvider().update();
        getLabelProvider().update();
    }

    /**
     * Consumes the renderers flag set by updateAxisMeasurements or invalidateElement. Axis and
     * title layout is skipped for a GONE axis, but gridlines are always laid out against the
     * viewport size. The flag is cleared even if layout throws.
     */
    @Override
    public final void update(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        if (isRenderersDirty) {
            try {
                if (getVisibility() != View.GONE) {
                    axisLayoutManager.onLayout(assetManager, axisRenderer, axisTitleRenderer);
                }

                Size viewportSize = renderPassState.getViewportSize();
                gridLinesRenderer.onLayout(assetManager, viewportSize.width, viewportSize.height);
            } finally {
                isRenderersDirty = false;
            }
        }
    }

    /**
     * Runs only when providers are dirty. The flag is cleared even if onUpdateMeasure throws. A
     * measured axis marks renderers dirty so that update lays them out next. A GONE axis instead
     * clears its layout state and leaves the renderers flag as it was.
     */
    @Override
    public final void updateAxisMeasurements() {
        if (isProvidersDirty) {
            final AxisLayoutState layoutState = this.layoutState;

            try {
                onUpdateMeasure();
            } finally {
                isProvidersDirty = false;
            }

            if (getVisibility() != View.GONE) {
                try {
                    axisLayoutManager.measure(axisRenderer, axisTitleRenderer, layoutState);
                } finally {
                    isRenderersDirty = true;
                }
            } else {
                layoutState.clear();
            }
        }
    }

    /**
     * The flags are OR-ed, so a call with false never cancels pending work. While suspended, the
     * flags are still set but no redraw is requested; when detached, only the flags change.
     */
    @Override
    public void invalidateElement(final boolean isUpdate) {
        isRenderersDirty |= isUpdate;
        isProvidersDirty |= isUpdate;

        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Axis", "IsSuspended=true. Ignoring InvalidateElement() call");
        } else if (parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    /**
     * Duration 0 is passed on, so the default zoom is not animated.
     */
    @Override
    public final void zoom(final float scaleFactorX, final float scaleFactorY) {
        zoom(scaleFactorX, scaleFactorY, 0);
    }

    /**
     * The visible range is copied so it stays unchanged until animateVisibleRangeTo applies the
     * zoomed and limited copy.
     */
    @Override
    public final void zoom(final float scaleFactorX, final float scaleFactorY, final long animationDuration) {
        final IAxisInteractivityHelper helper = getCurrentInteractivityHelper();
        final IRange<T> targetRange = RangeFactory.clone(getVisibleRange());
        helper.zoom(targetRange, scaleFactorX, scaleFactorY);
        tryApplyVisibleRangeLimitTo(targetRange);
        animateVisibleRangeTo(targetRange, animationDuration);
    }

    @Override
    public final void zoomBy(final double deltaX, final double deltaY) {
        zoomBy(deltaX, deltaY, 0);
    }

    /**
     * Same steps as zoom, but the helper changes the copy by the given deltas instead of scale
     * factors.
     */
    @Override
    public final void zoomBy(final double deltaX, final double deltaY, final long animationDuration) {
        final IAxisInteractivityHelper helper = getCurrentInteractivityHelper();
        final IRange<T> targetRange = RangeFactory.clone(getVisibleRange());
        helper.zoomBy(targetRange, deltaX, deltaY);
        tryApplyVisibleRangeLimitTo(targetRange);
        animateVisibleRangeTo(targetRange, animationDuration);
    }

    @Override
    public final void scroll(final float delta, final ClipMode clipMode) {
        scroll(delta, clipMode, 0);
    }

    /**
     * Scrolling without a target clips against the maximum range.
     */
    @Override
    public final void scroll(final float delta, final ClipMode clipMode, final long animationDuration) {
        scroll(delta, clipMode, ClipModeTarget.MaximumRange, animationDuration);
    }

    @Override
    public final void scroll(final float delta, final ClipMode clipMode, final ClipModeTarget target) {
        scroll(delta, clipMode, target, 0);
    }

    /**
     * The copy is shifted first, then clipped only when clipMode is not None, then limited, then
     * animated. Because the switch uses ordinal values, reordering the ClipModeTarget constants
     * changes which range is used for clipping.
     */
    @Override
    public final void scroll(final float delta, final ClipMode clipMode, final ClipModeTarget target, final long animationDuration) {
        final IAxisInteractivityHelper helper = getCurrentInteractivityHelper();
        final IRange<T> targetRange = RangeFactory.clone(getVisibleRange());

        helper.scroll(targetRange, delta);

        if (clipMode != ClipMode.None) {
            final IRange<T> inboundsRange;

            // ordinal 1 clips to the data range, ordinal 2 to the visible range limit, anything else to the maximum range
            switch (target.ordinal()) {
                case 1:
                    inboundsRange = getDataRange();
                    break;
                case 2:
                    inboundsRange = getVisibleRangeLimit();
                    break;
                default:
                    inboundsRange = getMaximumRange();
                    break;
            }

            helper.clipRange(targetRange, inboundsRange, clipMode);
        }

        tryApplyVisibleRangeLimitTo(targetRange);

        animateVisibleRangeTo(targetRange, animationDuration);
    }

    /************************************

    Getters / Setters

    *************************************/

    @Override
    public boolean isCategoryAxis() {
        return false;
    }

    /**
     * An axis counts as flipped when its direction does not match its role. For example, a
     * vertical X axis gives true, and a vertical Y axis gives false.
     */
    @Override
    public final boolean getIsAxisFlipped() {
        final boolean isHorizontalAxis = this.isHorizontalAxis();
        return isHorizontalAxis != xAxisFlag;
    }

    @Override
    public final boolean getAutoFitMarginalLabels() {
        return autoFitMarginLabelsProperty.getValue();
    }

    @Override
    public final AxisAlignment getAxisAlignment() {
        return axisAlignment;
    }

    @Override
    public IAxisInfoProvider getAxisInfoProvider() {
        return axisInfoProvider;
    }

    @Override
    public final AxisLayoutState getAxisLayoutState() {
        return layoutState;
    }

    @Override
    public final IAxisModifierSurface getAxisModifierSurface() {
        return axisModifierSurface;
    }

    /**
     * Reflects axisParams at the last recreateCalculator call, not the current layoutRect.
     */
    @Override
    public final int getAxisOffset() {
        return axisParams.offset;
    }

    @Override
    public final AxisTickLabelStyle getAxisTickLabelStyle() {
        return axisTickLabelStyleProperty.getValue();
    }

    @Override
    public final int getAxisTitleGravity() {
        return axisTitleGravityProperty.getValue();
    }

    @Override
    public final int getAxisTitleMarginBottom() {
        return axisTitleMarginBottom;
    }

    @Override
    public final int getAxisTitleMarginLeft() {
        return axisTitleMarginLeft;
    }

    @Override
    public final int getAxisTitleMarginRight() {
        return axisTitleMarginRight;
    }

    @Override
    public final int getAxisTitleMarginTop() {
        return axisTitleMarginTop;
    }

    @Override
    public final AxisTitleOrientation getAxisTitleOrientation() {
        return axisTitleOrientationProperty.getValue();
    }

    @Override
    public final AxisTitlePlacement getAxisTitlePlacement() {
        return axisTitlePlacementProperty.getValue();
    }

    /**
     * Also taken from axisParams, so it may lag behind layoutRect until the calculator is rebuilt.
     */
    @Override
    public final int getAxisViewportDimension() {
        return axisParams.viewportDimension;
    }

    @Override
    public final boolean getBoundsRelativeTo(final Rect rect, final IHitTestable hitTestable) {
        return axisModifierSurface.getBoundsRelativeTo(rect, hitTestable);
    }

    @Override
    public final boolean getBoundsRelativeTo(final RectF rect, final IHitTestable hitTestable) {
        return axisModifierSurface.getBoundsRelativeTo(rect, hitTestable);
    }

    @Override
    public final Context getContext() {
        return axisModifierSurface.getContext();
    }

    @Override
    public final ICoordinateCalculator getCurrentCoordinateCalculator() {
        return currentCoordinateCalculator;
    }

    @Override
    public final IAxisInteractivityHelper getCurrentInteractivityHelper() {
        return currentInteractivityHelper;
    }

    @Override
    public final boolean getIsLabelCullingEnabled() {
        return isLabelCullingEnabledProperty.getValue();
    }

    @Override
    public final boolean getIsPrimaryAxis() {
        return isPrimaryAxisProperty.getValue();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final FontStyle getTickLabelStyle() {
        return tickLabelStyleProperty.getValue();
    }

    @Override
    public final FontStyle getTitleStyle() {
        return titleStyleProperty.getValue();
    }

    @Override
    public final View getView() {
        return axisModifierSurface.getView();
    }

    @Override
    public final boolean isCenterAxis() {
        return centerAxisFlag;
    }

    /**
     * Any nonzero orientation counts as vertical.
     */
    @Override
    public final boolean isHorizontalAxis() {
        return orientation == 0;
    }

    @Override
    public final boolean isPointWithinBounds(final float x, final float y) {
        return axisModifierSurface.isPointWithinBounds(x, y);
    }

    @Override
    public final boolean isPointWithinBounds(final float x, final float y, final IHitTestable hitTestable) {
        return axisModifierSurface.isPointWithinBounds(x, y, hitTestable);
    }

    @Override
    public final boolean isXAxis() {
        return xAxisFlag;
    }

    @Override
    public AxisInfo hitTest(final Comparable value) {
        return AxisInfo.obtain(this, value);
    }

    @Override
    public final boolean translatePoint(final PointF point, final IHitTestable hitTestable) {
        return axisModifierSurface.translatePoint(point, hitTestable);
    }

    @Override
    public final void setAutoFitMarginalLabels(final boolean value) {
        autoFitMarginLabelsProperty.setStrongValue(value);
    }

    /**
     * A same-value call does nothing. The layout manager gets the unchanged centre flag as both
     * its old and new values. The calculator is rebuilt only when attached to a surface that has a
     * layout manager, but the renderers are notified and the axis invalidated in every case.
     */
    @Override
    public final void setAxisAlignment(final AxisAlignment value) {
        final AxisAlignment oldValue = axisAlignment;

        if (oldValue == value) {
            return;
        }

        axisAlignment = value;

        boolean oldIsCenterAxis = centerAxisFlag;
        boolean newIsCenterAxis = oldIsCenterAxis;

        if (parentSurface != null) {
            final ILayoutManager layoutManager = parentSurface.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onAxisPlacementChanged(this, oldValue, oldIsCenterAxis, value, newIsCenterAxis);
                recreateCalculator();
            }
        }

        notifyAxisLayoutChanged();
        invalidateElement(true);
    }

    @Override
    public final void setAxisTickLabelStyle(final AxisTickLabelStyle value) {
        axisTickLabelStyleProperty.setStrongValue(value);
    }

    @Override
    public final void setAxisTitleGravity(final int value) {
        axisTitleGravityProperty.setStrongValue(value);
    }

    @Override
    public final void setAxisTitleMargins(final int margin) {
        setAxisTitleMargins(margin, margin, margin, margin);
    }

    /**
     * Kept only as a deprecated route to setAxisTitleMargins.
     */
    @Override
    @Deprecated
    public final void setMargins(final int margin) {
        setAxisTitleMargins(margin, margin, margin, margin);
    }

    /**
     * There is no equality check, so every call notifies layout listeners and invalidates.
     */
    @Override
    public final void setAxisTitleMargins(final int left, final int top, final int right, final int bottom) {
        axisTitleMarginLeft = left;
        axisTitleMarginTop = top;
        axisTitleMarginRight = right;
        axisTitleMarginBottom = bottom;

        notifyAxisLayoutChanged();
        invalidateElement(true);
    }

    @Override
    @Deprecated
    public final void setMargins(final int left, final int top, final int right, final int bottom) {
        setAxisTitleMargins(left, top, right, bottom);
    }

    @Override
    public final void setAxisTitleOrientation(final AxisTitleOrientation value) {
        axisTitleOrientationProperty.setStrongValue(value);
    }

    @Override
    public final void setAxisTitlePlacement(final AxisTitlePlacement value) {
        axisTitlePlacementProperty.setStrongValue(value);
    }

    /**
     * After the early return the flag must have changed, so its old value is the negation of the
     * new one. Alignment is passed unchanged as both its old and new values.
     */
    @Override
    public final void setIsCenterAxis(final boolean isCenterAxis) {
        if (centerAxisFlag == isCenterAxis) {
            return;
        }

        centerAxisFlag = isCenterAxis;

        AxisAlignment newAlignment = axisAlignment;
        AxisAlignment oldAlignment = newAlignment;

        boolean oldIsCenterAxis = !isCenterAxis;
        boolean newIsCenterAxis = isCenterAxis;

        if (parentSurface != null) {
            final ILayoutManager layoutManager = parentSurface.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onAxisPlacementChanged(this, oldAlignment, oldIsCenterAxis, newAlignment, newIsCenterAxis);
                recreateCalculator();
            }
        }

        notifyAxisLayoutChanged();
        invalidateElement(true);
    }

    @Override
    public final void setIsLabelCullingEnabled(final boolean value) {
        isLabelCullingEnabledProperty.setStrongValue(value);
    }

    @Override
    public final void setIsPrimaryAxis(final boolean value) {
        isPrimaryAxisProperty.setStrongValue(value);
    }

    /**
     * There is no equality check, so each call rebuilds the calculator, since isXAxis feeds
     * axisParams.
     */
    @Override
    public final void setIsXAxis(final boolean isXAxis) {
        xAxisFlag = isXAxis;
        notifyAxisLayoutChanged();
        recreateCalculator();
        invalidateElement(true);
    }

    /**
     * Orientation decides whether width or height and left or top feed the viewport dimension and
     * offset, so the calculator is rebuilt.
     */
    @Override
    public final void setOrientation(final int value) {
        if (orientation == value) {
            return;
        }

        orientation = value;
        notifyAxisLayoutChanged();
        recreateCalculator();
        invalidateElement(true);
    }

    @Override
    public final void setTickLabelStyle(final FontStyle value) {
        tickLabelStyleProperty.setStrongValue(value);
    }

    @Override
    public final void setTitleStyle(final FontStyle value) {
        titleStyleProperty.setStrongValue(value);
    }

    /**
     * Only the layout manager and the axis and title renderers are told; the gridlines renderer is
     * not.
     */
    private void notifyAxisLayoutChanged() {
        axisLayoutManager.onAxisLayoutChanged();
        axisRenderer.onAxisLayoutChanged();
        axisTitleRenderer.onAxisLayoutChanged();
    }

    /**
     * Uses setWeakValue, the same call the theme uses, so these three flags follow the
     * primary-axis state.
     */
    private void updateGridLineDrawing(final boolean isPrimaryAxis) {
        drawMinorGridLinesProperty.setWeakValue(isPrimaryAxis);
        drawMajorGridLinesProperty.setWeakValue(isPrimaryAxis);
        drawMajorBandsProperty.setWeakValue(isPrimaryAxis);
    }

    /**
     * Sets isLicensed only on AxisBase instances, and requires both a valid license and
     * FEATURE_2D.
     */
    private static final class AxisLicenseValidator extends Credentials implements ILicenseProvider {

        @Override
        public void validate(final Object component) {
            if (component instanceof AxisBase) {
                ((AxisBase) component).isLicensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }

    /**
     * Non-static because it calls the owning axis's notifyAxisLayoutChanged and invalidateElement.
     */
    private class AxisLayoutChangeListener implements IPropertyChangeListener {

        @Override
        public void onPropertyChanged() {
            notifyAxisLayoutChanged();
            invalidateElement(true);
        }
    }
}

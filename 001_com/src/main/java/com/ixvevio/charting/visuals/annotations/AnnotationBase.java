/*
 * Abstract view base for chart annotations anchored by two data points, (X1, Y1) and (X2, Y2), and
 * drawn on one of four annotation surfaces. Changing a coordinate, axis id, mode or surface
 * triggers refresh(). refresh() takes the coordinate calculators of the resolved axes and converts
 * the points into pixel positions stored in annotationCoordinates. A subclass-supplied placement
 * strategy then tests those positions against the surface and writes them into the shared layout
 * params. Going the other way, touch selection attaches adorners, and drags pick an adorner action
 * through the strategy, which turns pixel positions back into data values and stores them in the
 * properties. Nothing is placed until attachTo() has run and the view is attached to a window.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.ObservableSmartPropertyInteger;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AnnotationBase extends FrameLayout implements
        IAnnotation, IAnnotationContainer, IAnnotationInteractionService, IIxveVioSurfaceProvider {

    // Surfaces are only available to the annotation when the 2D feature is licensed
    private static final class LicenseValidator extends Credentials implements ILicenseProvider {
        /**
         * Runs once from initialize() and again on every attachTo(). It records whether the
         * licence is valid and includes the 2D feature. When it does not, getSurfaceFor() returns
         * null, so the annotation is never added to a surface and update() returns early.
         */
        @Override
        public void validate(Object parent) {
            if (parent instanceof AnnotationBase) {
                final AnnotationBase annotationBase = (AnnotationBase) parent;

                final boolean isLicenseValid = isLicenseValid() && hasFeature(FEATURE_2D);

                annotationBase.is2DFeatureLicensed = isLicenseValid;
            }
        }
    }

    /**
     * Corner indexes used for grip hit testing, base-point moves and setXYPropertiesFromIndex.
     * X2Y1Index (2) and X1Y2Index (1) also serve as bit masks in getResizingGripPosition.
     */
    public static final int X1Y1Index = 0;
    public static final int X1Y2Index = 1;
    public static final int X2Y1Index = 2;
    public static final int X2Y2Index = 3;

    protected final SmartPropertyBoolean isEditableProperty = new SmartPropertyBoolean(false);

    /**
     * Selecting attaches this view to the adorner layer, if there is one, and then notifies;
     * deselecting detaches it and notifies. The hook onAnnotationSelected/onAnnotationUnselected
     * runs before the listener.
     */
    protected final SmartPropertyBoolean isSelectedProperty = new ObservableSmartPropertyBoolean(new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            if (newValue) {
                final IAdornerLayer adornerLayer = getAdornerLayer();
                if (adornerLayer != null) {
                    attachAdorners(adornerLayer);
                }

                notifySelected(AnnotationBase.this);
            } else {
                final IAdornerLayer adornerLayer = getAdornerLayer();
                if (adornerLayer != null) {
                    detachAdorners(adornerLayer);
                }

                notifyUnselected(AnnotationBase.this);
            }
        }
    }, false);

    private OnAnnotationIsHiddenChangeListener isHiddenListener;
    /**
     * Reacts only while attached. Showing again recomputes the pixel coordinates, because update()
     * skips placement while hidden, so the layout may be stale. It then makes the view visible,
     * places it and refreshes before the hidden listener hears about it.
     */
    protected final SmartPropertyBoolean isHiddenProperty = new ObservableSmartPropertyBoolean(new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            if (isAttached()) {
                if (newValue) {
                    makeInvisible();
                } else {
                    final IAxisCore xAxis = getXAxis();
                    final ICoordinateCalculator xAxisCoordinateCalculator = xAxis != null ? xAxis.getCurrentCoordinateCalculator() : null;

                    final IAxisCore yAxis = getYAxis();
                    final ICoordinateCalculator yAxisCoordinateCalculator = yAxis != null ? yAxis.getCurrentCoordinateCalculator() : null;

                    final IAnnotationSurface surface = getSurface();

                    if (xAxisCoordinateCalculator != null
                            && yAxisCoordinateCalculator != null
                            && surface != null) {
                        updateAnnotationCoordinates(annotationCoordinates, surface, xAxisCoordinateCalculator, yAxisCoordinateCalculator);
                    }

                    makeVisible();
                    updateAnnotationPlacement();
                    refresh();
                }

                notifyHiddenChanged(AnnotationBase.this);
            }
        }
    }, false);

    /**
     * A new axis id is resolved right away into cachedXAxis. The lookup gives null when not
     * attached, and getXAxis() then falls back to looking up by id each time.
     */
    protected final SmartProperty<String> xAxisIdProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            final String newXAxisId = (String) newValue;

            cachedXAxis = getXAxis(newXAxisId);
            onXAxisIdChanged();

            refresh();
        }
    }, "DefaultAxisId");

    protected final SmartProperty<String> yAxisIdProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            final String newYAxisId = (String) newValue;

            cachedYAxis = getYAxis(newYAxisId);
            onYAxisIdChanged();

            refresh();
        }
    }, "DefaultAxisId");

    /**
     * Shared by the four coordinate properties and the coordinate mode, so changing any of them
     * re-runs the whole refresh pipeline.
     */
    final IPropertyChangeListener refreshListener = new IPropertyChangeListener() {
        @Override
        public void onPropertyChanged() {
            refresh();
        }
    };

    protected final SmartProperty<Comparable> x1Property = new NotifiableSmartProperty<Comparable>(refreshListener, null);
    protected final SmartProperty<Comparable> y1Property = new NotifiableSmartProperty<Comparable>(refreshListener, null);
    protected final SmartProperty<Comparable> x2Property = new NotifiableSmartProperty<Comparable>(refreshListener, null);
    protected final SmartProperty<Comparable> y2Property = new NotifiableSmartProperty<Comparable>(refreshListener, null);

    /**
     * Moves the view from the container of the old surface to the container of the new one. When
     * not attached, nothing moves here; attachTo() later adds the view to whichever surface is
     * current.
     */
    protected final SmartProperty<AnnotationSurfaceEnum> annotationSurfaceProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            if (isAttached()) {
                final AnnotationBase annotation = AnnotationBase.this;

                final AnnotationSurfaceEnum oldSurface = (AnnotationSurfaceEnum) oldValue;
                final IViewContainer oldContainer = annotation.getSurfaceFor(oldSurface);
                if (oldContainer != null) {
                    oldContainer.safeRemove(annotation);
                }

                final AnnotationSurfaceEnum newSurface = (AnnotationSurfaceEnum) newValue;
                final IViewContainer newContainer = annotation.getSurfaceFor(newSurface);
                if (newContainer != null) {
                    newContainer.safeAdd(annotation);
                }

                annotation.refresh();
            }
        }
    }, AnnotationSurfaceEnum.AboveChart);

    protected final SmartProperty<AnnotationCoordinateMode> coordinateModeProperty = new NotifiableSmartProperty<AnnotationCoordinateMode>(
            refreshListener,
            AnnotationCoordinateMode.Absolute);

    protected final SmartProperty<Direction2D> dragDirectionsProperty = new SmartProperty<Direction2D>(Direction2D.XyDirection);
    protected final SmartProperty<Direction2D> resizeDirectionsProperty = new SmartProperty<Direction2D>(Direction2D.XyDirection);

    /**
     * Only a selected annotation shows grips, so the adorner layer is redrawn only in that case.
     */
    protected final SmartProperty<IResizingGrip> resizingGripProperty = new NotifiableSmartProperty<IResizingGrip>(new IPropertyChangeListener() {
        @Override
        public void onPropertyChanged() {
            if (isSelected()) {
                final IView adornerLayer = getAdornerLayer();
                if (adornerLayer != null) {
                    adornerLayer.postInvalidate();
                }
            }
        }
    });
    protected final SmartProperty<IAnnotationSelectionDrawable> selectionDrawableProperty =
            new SmartProperty<IAnnotationSelectionDrawable>(new DefaultAnnotationSelectionDrawable(Color.RED, 0.4f, 20.0f));

    /**
     * Writes into the same layoutParams object installed in initialize(), so the new z-index takes
     * effect on the next layout pass.
     */
    protected final SmartPropertyInteger zIndexProperty = new ObservableSmartPropertyInteger(new ObservableSmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            layoutParams.zIndex = newValue;
            requestLayout();
        }
    },
            0
    );

    /**
     * Created once and reused, so makeVisible, makeInvisible and invalidateElement post the same
     * runnable through Dispatcher.runOnUiThread each time instead of allocating one.
     */
    private final Runnable invisibleRunnable = new Dispatcher.InvisibleRunnable(this);
    private final Runnable visibleRunnable = new Dispatcher.VisibleRunnable(this);
    protected final Runnable invalidateRunnable = new Dispatcher.InvalidateRunnable(this);

    private boolean is2DFeatureLicensed;

    private IIxveVioSurface parentSurface;

    /**
     * Holds the services this annotation registers, and after attachTo() it is linked to the
     * parent's services. isAttached() and the axis lookups depend on its attached state.
     */
    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();
    private final AtomicInteger updateSuspenderCounter = new AtomicInteger();

    private OnAnnotationSelectionChangeListener selectionListener;

    protected final AnnotationCoordinates annotationCoordinates = new AnnotationCoordinates();

    /**
     * Set and cleared by the window attach callbacks; refresh() does nothing while it is false.
     */
    private boolean isWindowAttached;

    /**
     * Created from the strategy manager's current coordinate system in attachTo() and set to null
     * in detach(). Placement, drawing adorners, hit testing and moves all go through it.
     */
    private IAnnotationPlacementStrategy placementStrategy;

    private OnAnnotationDragListener dragListener;

    /**
     * The action picked in onDragStarted; later deltas go to it, and onDragEnded clears it.
     */
    private IAnnotationAdornerAction adornerAction;

    private IAxis cachedXAxis;
    private IAxis cachedYAxis;

    /**
     * The single layout params instance. The placement strategy writes the annotation's position
     * into it and the z-index listener writes zIndex.
     */
    private final CanvasLayout.LayoutParams layoutParams = new CanvasLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    protected AnnotationBase(Context context) {
        super(context);
        initialize();
    }

    protected AnnotationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    protected AnnotationBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected AnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Registers this object under both interfaces so anything resolving them through the
        // container gets this annotation.
        serviceContainer.registerService(IAnnotation.class, this);
        serviceContainer.registerService(IAnnotationInteractionService.class, this);

        setLayoutParams(layoutParams);

        new LicenseValidator().validate(this);
    }

    @Override
    public final AnnotationSurfaceEnum getAnnotationSurface() {
        return annotationSurfaceProperty.getValue();
    }

    @Override
    public final void setAnnotationSurface(AnnotationSurfaceEnum annotationSurface) {
        this.annotationSurfaceProperty.setStrongValue(annotationSurface);
    }

    @Override
    public final void setIsEditable(boolean isEditable) {
        isEditableProperty.setStrongValue(isEditable);
    }

    @Override
    public final boolean getIsEditable() {
        return isEditableProperty.getValue();
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final boolean isEditable() {
        return isEditableProperty.getValue();
    }

    @Override
    public final boolean isSelected() {
        return isSelectedProperty.getValue();
    }

    @Override
    public final boolean isHidden() {
        return isHiddenProperty.getValue();
    }

    @Override
    public void onAnnotationUnselected() {

    }

    @Override
    public void onAnnotationSelected() {

    }

    @Override
    public void decrementSuspend() {

    }

    @Override
    public final IServiceContainer getServices() {
        return serviceContainer;
    }

    @Override
    public final Direction2D getDragDirections() {
        return dragDirectionsProperty.getValue();
    }

    @Override
    public final void setDragDirections(Direction2D directions) {
        this.dragDirectionsProperty.setStrongValue(directions);
    }

    @Override
    public final Direction2D getResizeDirections() {
        return resizeDirectionsProperty.getValue();
    }

    @Override
    public final void setResizeDirections(Direction2D directions) {
        this.resizeDirectionsProperty.setStrongValue(directions);
    }

    public final IAnnotationSelectionDrawable getAnnotationSelectionDrawable() {
        return selectionDrawableProperty.getValue();
    }

    public final void setAnnotationSelectionDrawable(IAnnotationSelectionDrawable annotationSelectionDrawable) {
        this.selectionDrawableProperty.setStrongValue(annotationSelectionDrawable);
    }

    public final IResizingGrip getResizingGrip() {
        return resizingGripProperty.getValue();
    }

    public final void setResizingGrip(IResizingGrip resizingGrip) {
        this.resizingGripProperty.setStrongValue(resizingGrip);
    }

    public final int getZIndex() {
        return zIndexProperty.getValue();
    }

    public final void setZIndex(int zIndex) {
        this.zIndexProperty.setStrongValue(zIndex);
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCounter;
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        if (suspender.getResumeTargetOnClose()) {
            refresh();
        }
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    public final AnnotationCoordinateMode getCoordinateMode() {
        return coordinateModeProperty.getValue();
    }

    public final void setCoordinateMode(AnnotationCoordinateMode annotationCoordinateMode) {
        this.coordinateModeProperty.setStrongValue(annotationCoordinateMode);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // The theme grip is stored with setWeakValue, while setResizingGrip uses setStrongValue.
        resizingGripProperty.setWeakValue(themeProvider.getDefaultAnnotationGrip());
    }

    @Override
    public void attachTo(IServiceContainer parentServices) {
        // The licence is checked again on each attach, so surface availability reflects the
        // licence state at attach time.
        new LicenseValidator().validate(this);

        // The container has to be attached before anything below, because getSurface(), the axis
        // lookups and the strategy manager service all need the attached state.
        serviceContainer.attachTo(parentServices);

        parentSurface = parentServices.getService(IIxveVioSurface.class);

        onStrategyManagerChanged(serviceContainer.getService(IStrategyManager.class));

        // This call assumes the parent container provides an IIxveVioSurface. If it does not,
        // parentSurface is null here and the call throws.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        final IViewContainer surface = getSurface();
        if (surface != null) {
            // The view is made invisible before it joins the surface, so it only appears once
            // update() has placed it and found it in bounds.
            makeInvisible();
            surface.safeAdd(this);
        }

        // An annotation selected while detached gets its adorners back here, because the selection
        // listener found no adorner layer at the time.
        if (isSelected()) {
            final IAdornerLayer adornerLayer = getAdornerLayer();
            if (adornerLayer != null) {
                attachAdorners(adornerLayer);
            }
        }
    }

    @Override
    public void detach() {
        // Tear-down runs in roughly the reverse order of attachTo(). Adorners and the surface are
        // removed while parentSurface is still set, since getAdornerLayer() and getSurface() read
        // it.
        if (isSelected()) {
            final IAdornerLayer adornerLayer = getAdornerLayer();
            if (adornerLayer != null) {
                detachAdorners(adornerLayer);
            }
        }

        final IViewContainer surface = getSurface();
        if (surface != null) {
            surface.safeRemove(this);
        }

        // Passing null clears the placement strategy.
        onStrategyManagerChanged(null);
        parentSurface = null;

        serviceContainer.detach();
    }

    protected void attachAdorners(IAdornerLayer adornerLayer) {
        adornerLayer.safeAddAdorner(this);
    }

    protected void detachAdorners(IAdornerLayer adornerLayer) {
        adornerLayer.safeRemoveAdorner(this);
    }

    @Override
    public void invalidateElement() {
        Dispatcher.runOnUiThread(invalidateRunnable);
    }

    @Override
    public void onStrategyManagerChanged(IStrategyManager manager) {
        if (manager != null) {
            placementStrategy = initPlacementStrategy(manager.getCurrentCoordinateSystem());
        } else {
            placementStrategy = null;
        }
    }

    @Override
    public void makeVisible() {
        Dispatcher.runOnUiThread(visibleRunnable);
    }

    @Override
    public void makeInvisible() {
        Dispatcher.runOnUiThread(invisibleRunnable);
    }

    @Override
    public final void show() {
        this.isHiddenProperty.setStrongValue(false);
    }

    @Override
    public final void hide() {
        this.isHiddenProperty.setStrongValue(true);
    }

    /**
     * The axes passed in replace the cached ones, so later getXAxis()/getYAxis() calls return them
     * without looking up by id.
     */
    @Override
    public void update(IAxis xAxis, IAxis yAxis) {
        this.cachedXAxis = xAxis;
        this.cachedYAxis = yAxis;

        update(xAxis.getCurrentCoordinateCalculator(), yAxis.getCurrentCoordinateCalculator());
    }

    @Override
    public void updateAdorner() {
        final IView adornerLayer = getAdornerLayer();
        if (adornerLayer != null) {
            adornerLayer.postInvalidate();
        }
    }

    @Override
    public final void refresh() {
        // Each property setter calls refresh, so while suspended the calls are only logged and
        // skipped. resumeUpdates() refreshes once when the suspender's getResumeTargetOnClose()
        // flag is set.
        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Annotation", "IsSuspended=true. Ignoring refresh() call");
            return;
        }

        // Nothing is computed until the view is attached to a window and to a parent's services.
        // onAttachedToWindow() refreshes again once both hold.
        if (!isWindowAttached || !serviceContainer.isAttached()) {
            return;
        }

        // If an axis cannot be resolved its calculator stays null, and tryUpdate() then does
        // nothing.
        final IAxisCore xAxis = getXAxis();
        final IAxisCore yAxis = getYAxis();

        final ICoordinateCalculator xCoordinateCalculator = xAxis != null
                ? xAxis.getCurrentCoordinateCalculator()
                : null;

        final ICoordinateCalculator yCoordinateCalculator = yAxis != null
                ? yAxis.getCurrentCoordinateCalculator()
                : null;

        tryUpdate(xCoordinateCalculator, yCoordinateCalculator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before refresh() because refresh() returns early while it is false.
        isWindowAttached = true;

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        isWindowAttached = false;
        super.onDetachedFromWindow();
    }

    protected boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    protected boolean isPointWithinBounds(float x, float y, IHitTestable hitTestable) {
        return ViewUtil.isPointWithinBounds(this, x, y, hitTestable);
    }

    protected final IAdornerLayer getAdornerLayer() {
        return parentSurface != null
                ? parentSurface.getAdornerLayer()
                : null;
    }

    protected final IAnnotationSurface getSurface() {
        return getSurfaceFor(getAnnotationSurface());
    }

    private IAnnotationSurface getSurfaceFor(AnnotationSurfaceEnum annotationSurface) {
        // No parent or no licensed 2D feature means no surface. Every caller treats null as "not
        // placed".
        if (parentSurface == null || !is2DFeatureLicensed) {
            return null;
        }

        switch (annotationSurface) {
            case AboveChart: {
                return parentSurface.getAnnotationOverlaySurface();
            }

            case BelowChart: {
                return parentSurface.getAnnotationUnderlaySurface();
            }

            // The axis cases place the annotation on the resolved axis' own modifier surface, so
            // it is null while that axis cannot be resolved.
            case XAxis: {
                final IAxis xAxis = getXAxis();
                return xAxis != null ? xAxis.getAxisModifierSurface() : null;
            }

            case YAxis: {
                final IAxis yAxis = getYAxis();
                return yAxis != null ? yAxis.getAxisModifierSurface() : null;
            }

            // A null enum value never gets here; switching on null throws NullPointerException
            // first.
            default:
                throw new IllegalArgumentException(String.format("Cannot get an annotation surface for %s", annotationSurface.name()));
        }
    }

    @Override
    public void onDrawAdorner(Canvas canvas) {
        placementStrategy.drawAdorner(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A successful selection attempt consumes the touch; otherwise the event goes to the
        // normal FrameLayout handling.
        return onTrySelectAnnotationContainer() || super.onTouchEvent(event);
    }

    @Override
    public final boolean onTrySelectAnnotationContainer() {
        // Annotations that are not editable, or not attached to a parent surface, cannot be
        // selected by touch.
        if (!getIsEditable() || parentSurface == null) {
            return false;
        }

        return parentSurface.getAnnotations().trySelectAnnotation(this);
    }

    @Override
    public boolean onDragStarted(float x, float y, IAdornerLayer adornerLayer) {
        // The strategy picks a resize action if a grip is hit, a move action if the body is hit,
        // or null. A null result makes this return false, and later deltas are then ignored.
        adornerAction = placementStrategy.selectAdornerActionForPoint(x, y, adornerLayer);

        final boolean hasMoved = adornerAction != null;
        if (hasMoved) {
            adornerAction.onAdornerDragStarted(x, y);
            notifyOnDragStarted();
        }

        return hasMoved;
    }

    @Override
    public final boolean onDragDelta(float deltaX, float deltaY) {
        boolean hasMoved = false;

        if (adornerAction != null) {
            adornerAction.onAdornerDragDelta(deltaX, deltaY);
            notifyOnDragDelta(deltaX, deltaY);
            hasMoved = true;
        }

        return hasMoved;
    }

    @Override
    public final void onDragEnded() {
        // The action is cleared in finally, so a failing end callback cannot leave a stale action
        // for the next drag.
        try {
            if (adornerAction != null) {
                adornerAction.onAdornedDragEnded();
                notifyOnDragEnded();
            }
        } finally {
            adornerAction = null;
        }
    }

    @Override
    public void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void setOnAnnotationDragListener(OnAnnotationDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void setOnAnnotationIsHiddenChangeListener(OnAnnotationIsHiddenChangeListener listener) {
        this.isHiddenListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the annotation's hit bounds returns false without reaching children or
        // onTouchEvent.
        return isPointWithinBounds(ev.getX(), ev.getY()) && super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        return isPointWithinBounds(event.getX(), event.getY()) && super.dispatchGenericPointerEvent(event);
    }

    protected void onXAxisIdChanged() {
    }

    protected void onYAxisIdChanged() {
    }

    protected void updateAnnotationCoordinates(AnnotationCoordinates annotationCoordinates,
                                               IAnnotationSurface surface,
                                               ICoordinateCalculator xAxisCoordinateCalculator,
                                               ICoordinateCalculator yAxisCoordinateCalculator) {
        // The surface's layout rect is kept so the strategy can convert between surface-relative
        // points and adorner-layer coordinates.
        annotationCoordinates.annotationsSurfaceBounds.set(surface.getLayoutRect());

        Comparable x1 = x1Property.getValue();
        Comparable y1 = y1Property.getValue();
        Comparable x2 = x2Property.getValue();
        Comparable y2 = y2Property.getValue();

        final PointF pt1 = annotationCoordinates.pt1;
        final PointF pt2 = annotationCoordinates.pt2;

        // Both points are computed in surface-relative pixels. A null data value becomes NaN
        // through toCoordinate.
        updatePointCoordinates(pt1, x1, y1, surface, xAxisCoordinateCalculator, yAxisCoordinateCalculator);
        updatePointCoordinates(pt2, x2, y2, surface, xAxisCoordinateCalculator, yAxisCoordinateCalculator);

        // The calculators' offsets are stored next to the points for use by the placement
        // strategy.
        annotationCoordinates.offset.set(xAxisCoordinateCalculator.getCoordinatesOffset(), yAxisCoordinateCalculator.getCoordinatesOffset());
    }

    protected void updatePointCoordinates(PointF pt1, Comparable x1, Comparable y1, IAnnotationSurface surface, ICoordinateCalculator xAxisCoordinateCalculator, ICoordinateCalculator yAxisCoordinateCalculator) {
        float _x1 = toAxisCoordinate(x1, surface, xAxisCoordinateCalculator);
        float _y1 = toAxisCoordinate(y1, surface, yAxisCoordinateCalculator);

        boolean isFlipped;

        if (xAxisCoordinateCalculator != null) {
            // A non-horizontal x calculator means the chart's axes are swapped, so the pixel
            // positions are swapped. For example, an x value mapping to 120 on the vertical axis
            // and a y value mapping to 300 on the horizontal axis give the point (300, 120).
            isFlipped = !xAxisCoordinateCalculator.isHorizontalAxisCalculator();
        } else {
            isFlipped = false;
        }

        if (isFlipped) {
            float tmp = _x1;
            _x1 = _y1;
            _y1 = tmp;
        }

        pt1.set(_x1, _y1);
    }

    private float toAxisCoordinate(Comparable x1, IAnnotationSurface surface, ICoordinateCalculator coordinateCalculator) {
        // A missing calculator gives 0, not NaN.
        if (coordinateCalculator == null) {
            return 0;
        }

        final Direction2D direction2D;
        final int maxValue;

        // The axis' orientation decides which surface size a relative value scales by: width for a
        // horizontal axis, height for a vertical one.
        if (coordinateCalculator.isHorizontalAxisCalculator()) {
            direction2D = Direction2D.XDirection;
            maxValue = surface.getLayoutWidth();
        } else {
            direction2D = Direction2D.YDirection;
            maxValue = surface.getLayoutHeight();
        }

        return toCoordinate(x1, maxValue, coordinateCalculator, direction2D);
    }

    @Override
    public final void moveBasePointTo(float newX, float newY, int basePoint) {
        // Edits from grips are ignored unless the annotation is editable.
        if (!getIsEditable()) {
            return;
        }

        // Moving a base point sets two coordinate properties, and each one would refresh.
        // Suspending holds those refreshes back, and the suspender is disposed in finally so
        // suspension ends even if the strategy throws.
        IUpdateSuspender suspender = suspendUpdates();
        try {
            placementStrategy.moveBasePointTo(newX, newY, basePoint);
        } finally {
            suspender.dispose();
        }
    }

    @Override
    public final void moveAnnotation(float deltaX, float deltaY) {
        if (!isEditableProperty.getValue()) {
            return;
        }

        IUpdateSuspender suspender = suspendUpdates();
        try {
            final ICoordinateCalculator xAxisCoordinateCalculator = getXAxis().getCurrentCoordinateCalculator();
            final ICoordinateCalculator yAxisCoordinateCalculator = getYAxis().getCurrentCoordinateCalculator();
            final IAnnotationSurface surface = getSurface();

            // Pixel coordinates are recomputed from the current properties first, so the delta is
            // applied to the latest positions, not to those of the last refresh.
            updateAnnotationCoordinates(annotationCoordinates, surface, xAxisCoordinateCalculator, yAxisCoordinateCalculator);

            placementStrategy.moveAnnotationTo(annotationCoordinates, deltaX, deltaY, surface);
        } finally {
            suspender.dispose();
        }
    }

    protected final void notifyOnDragStarted() {
        if (dragListener != null) {
            dragListener.onDragStarted(this);
        }
    }

    protected final void notifyOnDragDelta(float x, float y) {
        if (dragListener != null) {
            dragListener.onDragDelta(this, x, y);
        }
    }

    protected final void notifyOnDragEnded() {
        if (dragListener != null) {
            dragListener.onDragEnded(this);
        }
    }

    protected void update(ICoordinateCalculator xAxisCoordinateCalculator, ICoordinateCalculator yAxisCoordinateCalculator) {
        // No surface means no parent, no licence, or an axis surface whose axis cannot be
        // resolved; the annotation is then left as it is.
        final IAnnotationSurface surface = getSurface();
        if (surface == null) {
            return;
        }

        final AnnotationCoordinates coordinates = annotationCoordinates;
        // Coordinates are cleared before recomputing, so nothing from a previous pass carries
        // over.
        coordinates.clear();

        updateAnnotationCoordinates(coordinates, surface, xAxisCoordinateCalculator, yAxisCoordinateCalculator);

        // When in bounds, a hidden annotation keeps its computed coordinates but is neither placed
        // nor shown. When out of bounds, it is hidden whatever its hidden flag says.
        if (placementStrategy.isInBounds(coordinates, surface)) {
            if (!isHidden()) {
                updateAnnotationPlacement();
                makeVisible();
            }
        } else {
            makeInvisible();
        }
    }

    protected void updateAnnotationPlacement() {
        // The strategy writes the position into the shared layout params, and the adorner layer is
        // redrawn so the grips follow.
        placementStrategy.placeAnnotation(annotationCoordinates, layoutParams);
        updateAdorner();
    }

    protected void tryUpdate(ICoordinateCalculator xAxisCoordinateCalculator, ICoordinateCalculator yAxisCoordinateCalculator) {
        if (xAxisCoordinateCalculator != null && yAxisCoordinateCalculator != null) {
            update(xAxisCoordinateCalculator, yAxisCoordinateCalculator);
        }
    }

    protected float toCoordinate(Comparable value, int maxValue, ICoordinateCalculator coordinateCalculator, Direction2D direction2D) {
        if (value == null) {
            return Float.NaN;
        }

        // && binds tighter than ||, so the value is relative in Relative mode for both axes, in
        // RelativeX mode only for the x direction, and in RelativeY mode only for the y direction.
        boolean isRelativeCoordinate = coordinateModeProperty.getValue() == AnnotationCoordinateMode.Relative
                || coordinateModeProperty.getValue() == AnnotationCoordinateMode.RelativeX
                && direction2D == Direction2D.XDirection
                || coordinateModeProperty.getValue() == AnnotationCoordinateMode.RelativeY
                && direction2D == Direction2D.YDirection;

        if (isRelativeCoordinate) {
            // A relative value is a fraction of the surface size. For example, 0.25 on a surface
            // 800 pixels wide gives 200.
            return (float) (ComparableUtil.toDouble(value) * maxValue);
        } else {
            // Otherwise the axis calculator maps the data value to pixels.
            return (float) coordinateCalculator.getCoordinate(ComparableUtil.toDouble(value));
        }
    }

    protected Comparable fromCoordinate(float coordinate, IAxis axis) {
        // Direction comes from the axis' own orientation, matching the rule toAxisCoordinate uses
        // when converting forward.
        final Direction2D direction2D = axis.isHorizontalAxis()
                ? Direction2D.XDirection
                : Direction2D.YDirection;

        boolean isRelative = coordinateModeProperty.getValue() == AnnotationCoordinateMode.Relative
                || coordinateModeProperty.getValue() == AnnotationCoordinateMode.RelativeX
                && direction2D == Direction2D.XDirection
                || coordinateModeProperty.getValue() == AnnotationCoordinateMode.RelativeY
                && direction2D == Direction2D.YDirection;

        // Relative mode turns the pixel back into a fraction of the surface size; absolute mode
        // asks the axis for the data value at that pixel.
        return isRelative
                ? fromRelativeCoordinate(coordinate, axis)
                : axis.getDataValue(coordinate);
    }

    protected Comparable fromRelativeCoordinate(float coordinate, IAxis axis) {
        final ILayoutable surface = getSurface();

        if (!axis.isHorizontalAxis()) {
            // The inverse of the relative branch of toCoordinate. For example, 200 on a surface
            // 800 wide gives 0.25. The division is done in float and then widened to a boxed
            // Double.
            return (double) (coordinate / surface.getLayoutHeight());
        }

        return (double) (coordinate / surface.getLayoutWidth());
    }

    public boolean isCoordinateValid(float coordinate, int maxValue) {
        // The range is half-open. With maxValue 500, 499.9 is valid but 500 is not, and NaN fails
        // both tests.
        return coordinate >= 0 && coordinate < maxValue;
    }

    private static void notifyHiddenChanged(AnnotationBase annotationBase) {
        final OnAnnotationIsHiddenChangeListener listener = annotationBase.isHiddenListener;
        if (listener != null) {
            listener.onIsHiddenChanged(annotationBase);
        }
    }

    private static void notifySelected(AnnotationBase annotationBase) {
        // The subclass hook runs before the external listener, so the listener sees any state the
        // hook changes.
        annotationBase.onAnnotationSelected();

        final OnAnnotationSelectionChangeListener listener = annotationBase.selectionListener;
        if (listener != null) {
            listener.onSelected(annotationBase);
        }
    }

    private static void notifyUnselected(AnnotationBase annotationBase) {
        annotationBase.onAnnotationUnselected();

        final OnAnnotationSelectionChangeListener listener = annotationBase.selectionListener;
        if (listener != null) {
            listener.onUnselected(annotationBase);
        }
    }

    protected final IAxis getXAxis(String xAxisId) {
        IAxis result = null;

        // Without an attached service container parentSurface may be null, so the lookup is
        // skipped and null is returned.
        if (!serviceContainer.isAttached()) {
            return result;
        }

        final AxisCollection xAxes = parentSurface.getXAxes();

        if (xAxes != null) {
            result = xAxes.getAxisById(xAxisId);
        }

        return result;
    }

    protected final IAxis getYAxis(String yAxisId) {
        IAxis result = null;

        if (!serviceContainer.isAttached()) {
            return result;
        }

        final AxisCollection yAxes = parentSurface.getYAxes();
        if (yAxes != null) {
            result = yAxes.getAxisById(yAxisId);
        }

        return result;
    }

    @Override
    public IAxis getXAxis() {
        // A cached axis wins. Otherwise the lookup runs on each call and its result is not stored
        // here.
        return cachedXAxis == null ? getXAxis(xAxisIdProperty.getValue()) : cachedXAxis;
    }

    @Override
    public IAxis getYAxis() {
        return cachedYAxis == null ? getYAxis(yAxisIdProperty.getValue()) : cachedYAxis;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final boolean isAttached() {
        return serviceContainer.isAttached();
    }

    protected abstract IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem);

    @Override
    public void onXAxesDrasticallyChanged() {
        // After the x axis collection changes, the cache is resolved again by id, so a removed
        // axis is not kept and a newly added axis with a matching id is picked up.
        cachedXAxis = getXAxis(getXAxisId());
    }

    @Override
    public void onYAxesDrasticallyChanged() {
        cachedYAxis = getYAxis(getYAxisId());
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
        cachedXAxis = getXAxis(getXAxisId());
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
        cachedYAxis = getYAxis(getYAxisId());
    }

    @Override
    public void onAxisAlignmentChanged(IAxis axis, AxisAlignment oldAxisAlignment, AxisAlignment newAxisAlignment) {

    }

    protected void moveBasePointTo(float newX, float newY, int basePoint, IAxis xAxis, IAxis yAxis) {
        Comparable xValue;
        Comparable yValue;

        // When the axes are swapped, screen y feeds the x axis and screen x feeds the y axis. This
        // undoes the swap made in updatePointCoordinates.
        if (xAxis.isHorizontalAxis()) {
            xValue = fromCoordinate(newX, xAxis);
            yValue = fromCoordinate(newY, yAxis);
        } else {
            xValue = fromCoordinate(newY, xAxis);
            yValue = fromCoordinate(newX, yAxis);
        }

        setXYPropertiesFromIndex(xValue, yValue, basePoint);
    }

    protected void setXYPropertiesFromIndex(Comparable xValue, Comparable yValue, int basePoint) {
        // Each pair of setters fires the refresh listener; callers suspend updates around this to
        // avoid the extra refreshes. Any other index changes nothing.
        switch (basePoint) {
            case AnnotationBase.X1Y1Index:
                setX1(xValue);
                setY1(yValue);
                break;

            case AnnotationBase.X1Y2Index:
                setX1(xValue);
                setY2(yValue);
                break;

            case AnnotationBase.X2Y1Index:
                setX2(xValue);
                setY1(yValue);
                break;

            case AnnotationBase.X2Y2Index:
                setX2(xValue);
                setY2(yValue);
                break;

            default:
                break;
        }
    }

    @Override
    public final Comparable getX1() {
        return x1Property.getValue();
    }

    @Override
    public final void setX1(Comparable value) {
        this.x1Property.setStrongValue(value);
    }

    @Override
    public final Comparable getY1() {
        return y1Property.getValue();
    }

    @Override
    public final void setY1(Comparable value) {
        this.y1Property.setStrongValue(value);
    }

    @Override
    public final Comparable getX2() {
        return x2Property.getValue();
    }

    @Override
    public final void setX2(Comparable value) {
        this.x2Property.setStrongValue(value);
    }

    @Override
    public final Comparable getY2() {
        return y2Property.getValue();
    }

    @Override
    public final void setY2(Comparable value) {
        this.y2Property.setStrongValue(value);
    }

    @Override
    public final String getXAxisId() {
        return xAxisIdProperty.getValue();
    }

    @Override
    public final void setXAxisId(String xAxisId) {
        this.xAxisIdProperty.setStrongValue(xAxisId);
    }

    @Override
    public final String getYAxisId() {
        return yAxisIdProperty.getValue();
    }

    @Override
    public final void setYAxisId(String yAxisId) {
        this.yAxisIdProperty.setStrongValue(yAxisId);
    }

    @Override
    public final void setSelected(boolean value) {
        this.isSelectedProperty.setStrongValue(value);
    }

    @Override
    public final void setIsHidden(boolean value) {
        this.isHiddenProperty.setStrongValue(value);
    }

    // Bit 2 of the base point index selects the x of pt2, bit 1 selects the y of pt2
    public void getResizingGripPosition(int basePoint, PointF pt) {
        // For example, X1Y2Index (1) gives 1 & 2 == 0, so pt1.x is used, and 1 & 1 != 0, so pt2.y
        // is used. X2Y2Index (3) uses pt2 for both.
        boolean x1Em = (basePoint & X2Y1Index) == 0;
        boolean y1Em = (basePoint & X1Y2Index) == 0;

        float x = x1Em ? annotationCoordinates.pt1.x : annotationCoordinates.pt2.x;
        float y = y1Em ? annotationCoordinates.pt1.y : annotationCoordinates.pt2.y;

        pt.set(x, y);
    }

    /**
     * Placement base for annotations on Cartesian charts. Points are kept relative to the
     * annotation surface, while touch input and adorner drawing use adorner-layer coordinates
     * shifted by the surface's left and top. When clipToSurface is set, adorner drawing is clipped
     * to the surface bounds.
     */
    protected static abstract class CartesianAnnotationPlacementStrategyBase<T extends AnnotationBase> extends AnnotationPlacementStrategyBase<T> {
        protected final Path selectionPath = new Path();
        private final boolean clipToSurface;

        protected CartesianAnnotationPlacementStrategyBase(T annotation, boolean clipToSurface) {
            super(annotation);
            this.clipToSurface = clipToSurface;
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface surface) {
            final PointF pt1 = coordinates.pt1;
            final float x1 = pt1.x;
            final float y1 = pt1.y;

            final PointF pt2 = coordinates.pt2;
            final float x2 = pt2.x;
            final float y2 = pt2.y;

            final int layoutWidth = surface.getLayoutWidth();
            final int layoutHeight = surface.getLayoutHeight();

            // An annotation is out of bounds only when both points are past the same edge. For
            // example, with width 500, x1 = -10 and x2 = 20 is still in bounds, so an annotation
            // that crosses an edge stays visible.
            boolean isOutOfBounds = (x1 < 0 && x2 < 0)
                    || (x1 > layoutWidth && x2 > layoutWidth)
                    || (y1 < 0 && y2 < 0)
                    || (y1 > layoutHeight && y2 > layoutHeight);

            return !isOutOfBounds;
        }

        @Override
        public void moveAnnotationTo(AnnotationCoordinates coordinates, float deltaX, float deltaY, IAnnotationSurface surface) {
            internalMoveAnnotationTo(coordinates, deltaX, deltaY, surface);
        }

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer) {
            final AnnotationCoordinates coordinates = this.annotation.annotationCoordinates;
            final Rect annotationsSurfaceBounds = coordinates.annotationsSurfaceBounds;

            // Touch points come in adorner-layer coordinates. Subtracting the surface's left and
            // top makes them comparable with pt1 and pt2; for example, a surface at left 60 turns
            // a touch at x 160 into 100.
            final int offsetX = -annotationsSurfaceBounds.left;
            final int offsetY = -annotationsSurfaceBounds.top;

            final int index = getResizingGripHitIndex(x + offsetX, y + offsetY, coordinates);
            // A grip hit is checked first, so touching a corner resizes. Otherwise a hit on the
            // body moves the annotation, and a miss returns null, which means no drag starts.
            return index != -1
                    ? createAdornerActionForResizingGripWithIndex(index, offsetX, offsetY)
                    : annotation.isPointWithinBounds(x, y, adornerLayer)
                    ? createAdornerActionForAnnotationHit()
                    : null;
        }

        @Override
        public void moveBasePointTo(float newX, float newY, int basePoint) {
            this.annotation.moveBasePointTo(newX, newY, basePoint, annotation.getXAxis(), annotation.getYAxis());
        }

        protected IAnnotationAdornerAction createAdornerActionForAnnotationHit() {
            return new MoveAnnotationAdornerAction(this.annotation);
        }

        protected IAnnotationAdornerAction createAdornerActionForResizingGripWithIndex(int index, int offsetX, int offsetY) {
            return new ResizeAnnotationAdornerAction(this.annotation, index);
        }

        protected final boolean isCoordinateValid(float value, int maxValue) {
            return annotation.isCoordinateValid(value, maxValue);
        }

        @Override
        public final void drawAdorner(Canvas canvas) {
            final AnnotationCoordinates coordinates = this.annotation.annotationCoordinates;

            // save and restore keep the clip from affecting whatever the adorner layer draws
            // afterwards.
            if (clipToSurface) {
                canvas.save();
                canvas.clipRect(coordinates.annotationsSurfaceBounds);
                drawAdornerInternal(canvas, coordinates);
                canvas.restore();
            } else {
                drawAdornerInternal(canvas, coordinates);
            }
        }

        protected void drawAdornerInternal(Canvas canvas, AnnotationCoordinates coordinates) {
            drawSelectionOverlayInternal(canvas, coordinates);
            drawResizingGrips(canvas, coordinates);
        }

        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coordinates) {
            final Rect annotationsSurfaceBounds = coordinates.annotationsSurfaceBounds;
            // Points are relative to the surface, so the surface's left and top are added to draw
            // grips in adorner-layer coordinates.
            final float translateX = annotationsSurfaceBounds.left;
            final float translateY = annotationsSurfaceBounds.top;

            final float x1 = coordinates.pt1.x + translateX;
            final float x2 = coordinates.pt2.x + translateX;

            final float y1 = coordinates.pt1.y + translateY;
            final float y2 = coordinates.pt2.y + translateY;

            final IResizingGrip resizingGrip = this.annotation.getResizingGrip();
            resizingGrip.onDraw(canvas, x1, y1);
            resizingGrip.onDraw(canvas, x2, y1);
            resizingGrip.onDraw(canvas, x2, y2);
            resizingGrip.onDraw(canvas, x1, y2);
        }

        protected final void drawSelectionOverlayInternal(Canvas canvas, AnnotationCoordinates coordinates) {
            // The drawable is called and the path rewound in finally, so the shared path is always
            // reset before the next frame, even if building it throws.
            try {
                updateSelectionOverlay(selectionPath, coordinates);
            } finally {
                final IAnnotationSelectionDrawable drawable = this.annotation.getAnnotationSelectionDrawable();
                drawable.onDraw(canvas, selectionPath);
                selectionPath.rewind();
            }
        }

        protected void updateSelectionOverlay(Path selectionPath, AnnotationCoordinates coordinates) {
            RectF adornedBounds = new RectF();
            // The overlay is the annotation's bounds expressed relative to the adorner layer.
            ViewUtil.getBoundsRelativeTo(this.annotation, this.annotation.getAdornerLayer(), adornedBounds);

            selectionPath.addRect(adornedBounds, Path.Direction.CW);
        }

        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates coordinates) {
            final float resizingGripX1 = coordinates.pt1.x;
            final float resizingGripX2 = coordinates.pt2.x;
            final float resizingGripY1 = coordinates.pt1.y;
            final float resizingGripY2 = coordinates.pt2.y;

            final IResizingGrip resizingGrip = this.annotation.getResizingGrip();
            // Corners are tested in the order X1Y1, X2Y1, X2Y2, X1Y2, so when grips overlap on a
            // small annotation the first match in that order wins.
            return resizingGrip.isHit(x, y, resizingGripX1, resizingGripY1) ? X1Y1Index :
                    resizingGrip.isHit(x, y, resizingGripX2, resizingGripY1) ? X2Y1Index :
                            resizingGrip.isHit(x, y, resizingGripX2, resizingGripY2) ? X2Y2Index :
                                    resizingGrip.isHit(x, y, resizingGripX1, resizingGripY2) ? X1Y2Index :
                                            -1;
        }

        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float deltaX, float deltaY, IAnnotationSurface surface) {
            final PointF pt1 = coordinates.pt1;
            float x1 = pt1.x;
            float y1 = pt1.y;

            final PointF pt2 = coordinates.pt2;
            float x2 = pt2.x;
            float y2 = pt2.y;

            float _1x1 = x1 + deltaX;
            float _1y1 = y1 + deltaY;
            float _1x2 = x2 + deltaX;
            float _1y2 = y2 + deltaY;

            final int height = surface.getLayoutHeight();
            final int width = surface.getLayoutWidth();

            // Only the shifted positions are checked. If any corner would leave [0, size), the
            // delta is corrected below, though only enough to keep the annotation touching the
            // surface, not fully inside it.
            final boolean isMovedOutOfBoundsX1 = !isCoordinateValid(_1x1, width);
            final boolean isMovedOutOfBoundsY1 = !isCoordinateValid(_1y1, height);
            final boolean isMovedOutOfBoundsX2 = !isCoordinateValid(_1x2, width);
            final boolean isMovedOutOfBoundsY2 = !isCoordinateValid(_1y2, height);

            if (isMovedOutOfBoundsX1 || isMovedOutOfBoundsY1 || isMovedOutOfBoundsX2 || isMovedOutOfBoundsY2) {
                // A NaN point, as comes from a null data value, is replaced before the clamps: a
                // NaN first point by 0, and a NaN second point by the first point's value.
                if (Float.isNaN(_1x1)) {
                    _1x1 = 0;
                }

                if (Float.isNaN(_1x2)) {
                    _1x2 = _1x1;
                }

                if (Float.isNaN(_1y1)) {
                    _1y1 = 0;
                }

                if (Float.isNaN(_1y2)) {
                    _1y2 = _1y1;
                }

                float max = Math.max(_1x1, _1x2);
                float min = Math.min(_1x1, _1x2);

                // Moving fully past the left edge is undone until the rightmost point sits at 0.
                // For example, x 10 and 50 with delta -100 gives -90 and -50; delta becomes -50,
                // so the points end at -40 and 0.
                if (max < 0) {
                    deltaX -= max;
                }

                // Moving fully past the right edge stops with the leftmost point at width - 1.
                // With width 500, x 480 and 490 and delta 40 give 520 and 530; delta becomes 40 -
                // 21 = 19, so the points end at 499 and 509.
                if (min > width) {
                    deltaX -= (min - (width - 1));
                }

                max = Math.max(_1y1, _1y2);
                min = Math.min(_1y1, _1y2);

                if (max < 0) {
                    deltaY -= max;
                }

                if (min > height) {
                    deltaY -= (min - (height - 1));
                }
            }

            x1 = x1 + deltaX;
            x2 = x2 + deltaX;
            y1 = y1 + deltaY;
            y2 = y2 + deltaY;

            final IAxis xAxis = annotation.getXAxis();
            final IAxis yAxis = annotation.getYAxis();

            // Both corners are written back as data values through the axes, which updates all
            // four coordinate properties; the caller's suspender holds the refreshes until the
            // move is finished.
            this.annotation.moveBasePointTo(x1, y1, X1Y1Index, xAxis, yAxis);
            this.annotation.moveBasePointTo(x2, y2, X2Y2Index, xAxis, yAxis);
        }
    }
}

/*
 * Plain settings change through setters that store the value and then call invalidateElement(),
 * which passes true to the abstract invalidateElement(boolean) that subclasses supply. Grid line
 * and band flags and the line and band styles are kept in smart properties, which report their
 * changes through one InvalidatableElementCallback on this axis. Subclasses also supply the
 * coordinate calculator and the data and maximum ranges. This class keeps the visible range and
 * rebuilds the calculator at once when that range or the flip flag changes. Suspension is counted
 * in updateSuspenderCount and handled by UpdateSuspender, and a suspender that asks to resume its
 * target invalidates the axis once.
 */
package com.ixvevio.charting.visuals.axes;

import android.view.View;

import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state every axis has apart from its view side: ranges, auto-ranging, ticks and their
 * providers, what to draw and with which styles, visibility, services and suspension. Every
 * change invalidates the axis, which measures and lays it out again on the next render pass.
 * It is not an Android view: axes are made without a Context.
 */
public abstract class AxisCore<T extends Comparable<T>> implements IAxisCore {
    /**
     * Field initializers run before the constructor body, so this callback holds the axis before
     * any subclass field is set; every notifiable property below shares it.
     */
    protected final IPropertyChangeListener invalidateElement = new InvalidatableElementCallback(this);

    /**
     * Read and written under axisParamsLock.
     */
    protected final AxisParams axisParams = new AxisParams();
    protected final IReadWriteLock axisParamsLock = new ReadWriteLock();

    /**
     * Boolean flags that the theme does not set; their setters store strong values.
     */
    protected final SmartPropertyBoolean drawMinorGridLinesProperty = new NotifiableSmartPropertyBoolean(invalidateElement);
    protected final SmartPropertyBoolean drawMajorGridLinesProperty = new NotifiableSmartPropertyBoolean(invalidateElement);
    protected final SmartPropertyBoolean drawMajorBandsProperty = new NotifiableSmartPropertyBoolean(invalidateElement);

    // Styles come from the theme as weak values, so styles set through the setters win.
    private final SmartProperty<PenStyle> majorGridLineStyleProperty = new NotifiableSmartProperty<>(invalidateElement);
    private final SmartProperty<PenStyle> minorGridLineStyleProperty = new NotifiableSmartProperty<>(invalidateElement);
    private final SmartProperty<PenStyle> majorTickLineStyleProperty = new NotifiableSmartProperty<>(invalidateElement);
    private final SmartProperty<PenStyle> minorTickLineStyleProperty = new NotifiableSmartProperty<>(invalidateElement);
    private final SmartProperty<BrushStyle> axisBandsStyleProperty = new NotifiableSmartProperty<>(invalidateElement);

    /**
     * Never null: getServices returns this container both before and after attach.
     */
    private final AttachableServiceContainer services = new AttachableServiceContainer();
    /**
     * Atomic, so increments and decrements made from different threads are not lost.
     */
    private final AtomicInteger updateSuspenderCount = new AtomicInteger();
    /**
     * Fixed for the life of the axis and initialised with this axis in the constructor.
     */
    private final ITickCoordinatesProvider tickCoordinatesProvider = new DefaultTickCoordinatesProvider();

    /**
     * Replaced only by setVisibleRange, which reads both the old and the new range's bounds, so
     * neither may be null there.
     */
    private IRange<T> visibleRange;
    /**
     * Null means no limit, and tryApplyVisibleRangeLimitTo then leaves ranges as they are.
     */
    private IRange<T> visibleRangeLimit;
    /**
     * May be null; it is only stored and handed out here.
     */
    private IRange<Double> growBy;
    private AutoRange autoRange = AutoRange.Once;
    private String axisId = AxisBase.DEFAULT_AXIS_ID;
    private String axisTitle;
    private String textFormatting = "0.##";
    /**
     * Used as a DecimalFormat pattern by AxisInfo.obtain; "0.##" keeps at most two decimals, so
     * 3.14159 shows as 3.14 and 2.0 shows as 2.
     */
    private String cursorTextFormatting = "0.##";
    private boolean drawLabels = true;
    private boolean drawMajorTicks = true;
    private boolean drawMinorTicks = true;
    private boolean flipCoordinates;
    private boolean autoTicks = true;
    private int maxAutoTicks = 10;
    private int minorsPerMajor = 5;
    /**
     * Null until set; kept as Comparable so each axis type can hold its own kind of value.
     */
    private Comparable majorDelta;
    private Comparable minorDelta;
    /**
     * Null until set; the setters call init on the new provider, so neither setter accepts null.
     */
    private ITickProvider tickProvider;
    private ILabelProvider labelProvider;
    /**
     * An android.view.View visibility constant, starting as VISIBLE.
     */
    private int visibility = View.VISIBLE;

    /**
     * The range is taken as it is, without the notifications of setVisibleRange: the subclass is
     * not built yet.
     */
    protected AxisCore(IRange<T> visibleRange) {
        this.visibleRange = visibleRange;
        // Runs inside the superclass constructor, before any subclass field is set.
        tickCoordinatesProvider.init(this);
    }

    /**
     * Builds the coordinate calculator for the current visible range and axis size.
     */
    protected abstract void recreateCalculator();

    /**
     * The no-argument overloads below pass false.
     */
    public abstract IRange<T> getDataRange(boolean clipAfterFilterApplied);

    public abstract IRange<T> getMaximumRange(boolean clipAfterFilterApplied);

    /**
     * Every call made from this class goes through invalidateElement(), so isUpdate is always true
     * for them.
     */
    public abstract void invalidateElement(boolean isUpdate);

    @Override
    public void invalidateElement() {
        invalidateElement(true);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Only styles come from the theme; the grid line and band visibility flags are left alone.
        majorGridLineStyleProperty.setWeakValue(themeProvider.getMajorGridLineStyle());
        minorGridLineStyleProperty.setWeakValue(themeProvider.getMinorGridLineStyle());
        majorTickLineStyleProperty.setWeakValue(themeProvider.getMajorTickLineStyle());
        minorTickLineStyleProperty.setWeakValue(themeProvider.getMinorTickLineStyle());
        axisBandsStyleProperty.setWeakValue(themeProvider.getAxisBandsStyle());
    }

    /**
     * Own services resolve what they do not hold from the surface's services while attached.
     */
    @Override
    public void attachTo(IServiceContainer services) {
        this.services.attachTo(services);
    }

    @Override
    public void detach() {
        services.detach();
    }

    @Override
    public boolean isAttached() {
        return services.isAttached();
    }

    /**
     * Held for writing while axisParams change and for reading during a render pass.
     */
    public IReadWriteLock getAxisParamsLock() {
        return axisParamsLock;
    }

    @Override
    public IServiceContainer getServices() {
        return services;
    }

    @Override
    public IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        // Only a suspender that asks to resume its target invalidates the axis; one closed without
        // that flag leaves the redraw to a later change.
        if (suspender.getResumeTargetOnClose()) {
            invalidateElement();
        }
    }

    @Override
    public void decrementSuspend() {
        // a nested suspender was released: the update waits for the last one
    }

    @Override
    public boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public IRange<T> getVisibleRange() {
        return visibleRange;
    }

    /**
     * A range with the same bounds as the current one changes nothing, so auto-ranging to an
     * unchanged data range does not cause another redraw.
     */
    @Override
    public void setVisibleRange(IRange visibleRange) {
        // Passing the current range object itself after changing its bounds in place compares it
        // with itself, so nothing is recalculated.
        final IRange<T> oldRange = this.visibleRange;
        // Objects.equals lets null bounds compare equal; e.g. 0..10 set over 0..10 returns here,
        // while 0..10 set over 0..9 goes on.
        if (Objects.equals(oldRange.getMin(), visibleRange.getMin()) && Objects.equals(oldRange.getMax(), visibleRange.getMax())) {
            return;
        }
        this.visibleRange = visibleRange;
        onVisibleRangeChanged(oldRange, visibleRange, false);
    }

    @Override
    public void animateVisibleRangeTo(IRange visibleRange, long durationMs) {
        setVisibleRange(visibleRange);
    }

    /**
     * The calculator follows the new range at once, so ranges worked out from it in the same
     * render pass (a Y range windowed by the X range) see the new range.
     */
    protected void onVisibleRangeChanged(IRange oldRange, IRange newRange, boolean isAnimated) {
        recreateCalculator();
        invalidateElement();
    }

    @Override
    public boolean hasValidVisibleRange() {
        return isValidVisibleRange(visibleRange);
    }

    public boolean isValidVisibleRange(IRange range) {
        if (range == null) {
            return false;
        }
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        // Rejects empty and reversed ranges and infinite bounds, and NaN fails too because min <
        // max is false for it; e.g. 5..5 and 0..Infinity are invalid, while 0..10 is valid.
        return min < max && !Double.isInfinite(min) && !Double.isInfinite(max);
    }

    public IRange<T> getVisibleRangeLimit() {
        return visibleRangeLimit;
    }

    public void setVisibleRangeLimit(IRange visibleRangeLimit) {
        // Stored without clipping the current visible range; the limit takes effect only where
        // tryApplyVisibleRangeLimitTo is called.
        this.visibleRangeLimit = visibleRangeLimit;
        invalidateElement();
    }

    /**
     * Clips the range to the visible range limit, when there is one.
     */
    protected void tryApplyVisibleRangeLimitTo(IRange<T> range) {
        final IRange<T> limit = visibleRangeLimit;
        if (limit != null) {
            // Changes the range in place; e.g. 0..100 with limit 10..50 becomes 10..50, and 20..30
            // stays as it is.
            range.setMinMaxDouble(Math.max(range.getMinAsDouble(), limit.getMinAsDouble()), Math.min(range.getMaxAsDouble(), limit.getMaxAsDouble()));
        }
    }

    public IRange<T> getDataRange() {
        return getDataRange(false);
    }

    @Override
    public IRange<T> getMaximumRange() {
        return getMaximumRange(false);
    }

    @Override
    public void onDataRangeChanged() {
        // Only invalidates the axis; no range is changed here.
        invalidateElement();
    }

    @Override
    public Comparable getDataValue(float pixelCoordinate) {
        final double dataValue = getCurrentCoordinateCalculator().getDataValue(pixelCoordinate);
        // The calculator turns the pixel into a double, and setting both bounds of a clone of the
        // visible range to it and reading back the min gives that value in the range's own type.
        return RangeFactory.clone(visibleRange).setMinMaxDouble(dataValue, dataValue).getMin();
    }

    @Override
    public AutoRange getAutoRange() {
        return autoRange;
    }

    public void setAutoRange(AutoRange autoRange) {
        this.autoRange = autoRange;
        invalidateElement();
    }

    @Override
    public IRange<Double> getGrowBy() {
        return growBy;
    }

    public void setGrowBy(IRange<Double> growBy) {
        this.growBy = growBy;
        invalidateElement();
    }

    @Override
    public String getAxisId() {
        return axisId;
    }

    public void setAxisId(String axisId) {
        this.axisId = axisId;
        invalidateElement();
    }

    @Override
    public String getAxisTitle() {
        return axisTitle;
    }

    public void setAxisTitle(String axisTitle) {
        this.axisTitle = axisTitle;
        invalidateElement();
    }

    @Override
    public String getTextFormatting() {
        return textFormatting;
    }

    public void setTextFormatting(String textFormatting) {
        this.textFormatting = textFormatting;
        invalidateElement();
    }

    @Override
    public String getCursorTextFormatting() {
        return cursorTextFormatting;
    }

    public void setCursorTextFormatting(String cursorTextFormatting) {
        // Does not invalidate; the pattern is read when AxisInfo.obtain formats a cursor value.
        this.cursorTextFormatting = cursorTextFormatting;
    }

    public boolean getFlipCoordinates() {
        return flipCoordinates;
    }

    public void setFlipCoordinates(boolean flipCoordinates) {
        this.flipCoordinates = flipCoordinates;
        // The calculator is rebuilt at once, as on a visible range change, so coordinates worked
        // out before the next pass already use the new flag.
        recreateCalculator();
        invalidateElement();
    }

    @Override
    public boolean getAutoTicks() {
        return autoTicks;
    }

    public void setAutoTicks(boolean autoTicks) {
        this.autoTicks = autoTicks;
        invalidateElement();
    }

    @Override
    public int getMaxAutoTicks() {
        return maxAutoTicks;
    }

    public void setMaxAutoTicks(int maxAutoTicks) {
        this.maxAutoTicks = maxAutoTicks;
        invalidateElement();
    }

    @Override
    public int getMinorsPerMajor() {
        return minorsPerMajor;
    }

    public void setMinorsPerMajor(int minorsPerMajor) {
        this.minorsPerMajor = minorsPerMajor;
        invalidateElement();
    }

    @Override
    public Comparable getMajorDelta() {
        return majorDelta;
    }

    public void setMajorDelta(Comparable majorDelta) {
        this.majorDelta = majorDelta;
        invalidateElement();
    }

    @Override
    public Comparable getMinorDelta() {
        return minorDelta;
    }

    public void setMinorDelta(Comparable minorDelta) {
        this.minorDelta = minorDelta;
        invalidateElement();
    }

    @Override
    public ITickProvider getTickProvider() {
        return tickProvider;
    }

    protected void setTickProvider(ITickProvider tickProvider) {
        this.tickProvider = tickProvider;
        // The provider gets init with this axis before the invalidation, so it is ready when ticks
        // are next computed.
        tickProvider.init(this);
        invalidateElement();
    }

    @Override
    public ITickCoordinatesProvider getTickCoordinatesProvider() {
        return tickCoordinatesProvider;
    }

    @Override
    public ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        this.labelProvider = labelProvider;
        labelProvider.init(this);
        invalidateElement();
    }

    @Override
    public boolean getDrawLabels() {
        return drawLabels;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
        invalidateElement();
    }

    @Override
    public boolean getDrawMajorTicks() {
        return drawMajorTicks;
    }

    public void setDrawMajorTicks(boolean drawMajorTicks) {
        this.drawMajorTicks = drawMajorTicks;
        invalidateElement();
    }

    @Override
    public boolean getDrawMinorTicks() {
        return drawMinorTicks;
    }

    public void setDrawMinorTicks(boolean drawMinorTicks) {
        this.drawMinorTicks = drawMinorTicks;
        invalidateElement();
    }

    @Override
    public boolean getDrawMajorGridLines() {
        return drawMajorGridLinesProperty.getValue();
    }

    public void setDrawMajorGridLines(boolean drawMajorGridLines) {
        // A strong value, so a later theme's weak value does not replace it; the property itself
        // reports the change through invalidateElement.
        drawMajorGridLinesProperty.setStrongValue(drawMajorGridLines);
    }

    @Override
    public boolean getDrawMinorGridLines() {
        return drawMinorGridLinesProperty.getValue();
    }

    public void setDrawMinorGridLines(boolean drawMinorGridLines) {
        drawMinorGridLinesProperty.setStrongValue(drawMinorGridLines);
    }

    @Override
    public boolean getDrawMajorBands() {
        return drawMajorBandsProperty.getValue();
    }

    public void setDrawMajorBands(boolean drawMajorBands) {
        drawMajorBandsProperty.setStrongValue(drawMajorBands);
    }

    @Override
    public PenStyle getMajorGridLineStyle() {
        return majorGridLineStyleProperty.getValue();
    }

    public void setMajorGridLineStyle(PenStyle majorGridLineStyle) {
        majorGridLineStyleProperty.setStrongValue(majorGridLineStyle);
    }

    @Override
    public PenStyle getMinorGridLineStyle() {
        return minorGridLineStyleProperty.getValue();
    }

    public void setMinorGridLineStyle(PenStyle minorGridLineStyle) {
        minorGridLineStyleProperty.setStrongValue(minorGridLineStyle);
    }

    @Override
    public PenStyle getMajorTickLineStyle() {
        return majorTickLineStyleProperty.getValue();
    }

    public void setMajorTickLineStyle(PenStyle majorTickLineStyle) {
        majorTickLineStyleProperty.setStrongValue(majorTickLineStyle);
    }

    @Override
    public PenStyle getMinorTickLineStyle() {
        return minorTickLineStyleProperty.getValue();
    }

    public void setMinorTickLineStyle(PenStyle minorTickLineStyle) {
        minorTickLineStyleProperty.setStrongValue(minorTickLineStyle);
    }

    @Override
    public BrushStyle getAxisBandsStyle() {
        return axisBandsStyleProperty.getValue();
    }

    public void setAxisBandsStyle(BrushStyle axisBandsStyle) {
        axisBandsStyleProperty.setStrongValue(axisBandsStyle);
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        // Setting the same value does nothing, so onVisibilityChanged runs only on a real change;
        // VISIBLE to GONE calls it, but GONE to GONE does not.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            onVisibilityChanged(visibility);
        }
    }

    /**
     * Subclasses may extend this; the base class only invalidates.
     */
    protected void onVisibilityChanged(int visibility) {
        invalidateElement();
    }
}

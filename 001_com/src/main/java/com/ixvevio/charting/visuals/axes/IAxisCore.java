package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * An axis as its providers, renderers, range helper and the viewport manager see it.
 */
public interface IAxisCore extends IAttachable, IThemeable, ISuspendable, IInvalidatableElement, IServiceProvider {
    String getAxisId();

    Context getContext();

    boolean isXAxis();

    boolean isHorizontalAxis();

    /**
     * View.VISIBLE, INVISIBLE or GONE; a GONE axis takes no space.
     */
    int getVisibility();

    /**
     * Read on every tick update: its min and max bound the ticks and give the width auto ticks
     * divide.
     */
    IRange getVisibleRange();

    /**
     * NumericTickProvider keeps its ticks until its next update, so a new range reaches the ticks
     * only then.
     */
    void setVisibleRange(IRange visibleRange);

    /**
     * Sets the visible range; the ranges are applied at once, whatever the duration.
     */
    void animateVisibleRangeTo(IRange visibleRange, long durationMs);

    /**
     * True when the visible range has finite bounds with min below max.
     */
    boolean hasValidVisibleRange();

    AutoRange getAutoRange();

    /**
     * The fractions of the data range's width added below and above it when auto-ranging; null
     * adds nothing.
     */
    IRange<Double> getGrowBy();

    /**
     * The data range grown by getGrowBy, which auto-ranging fits the visible range to.
     */
    IRange getMaximumRange();

    /**
     * Called after a render pass in which a series on this axis got new data or moved axes.
     */
    void onDataRangeChanged();

    ICoordinateCalculator getCurrentCoordinateCalculator();

    /**
     * The data value at a pixel coordinate along the axis.
     */
    Comparable getDataValue(float pixelCoordinate);

    /**
     * True when the tick provider picks the deltas itself, at most getMaxAutoTicks major ticks.
     */
    boolean getAutoTicks();

    /**
     * Auto ticks divide the visible width by this, e.g. 0..100 with 10 gives a rough delta of 10.
     */
    int getMaxAutoTicks();

    /**
     * With auto ticks the minor delta is the major delta over this, e.g. 10 over 5 gives 2.
     */
    int getMinorsPerMajor();

    /**
     * Used only when getAutoTicks is false; a delta that is not positive gives no major ticks.
     */
    Comparable getMajorDelta();

    /**
     * As getMajorDelta, for the minor ticks.
     */
    Comparable getMinorDelta();

    /**
     * A java.text.DecimalFormat pattern for the tick labels.
     */
    String getTextFormatting();

    /**
     * A java.text.DecimalFormat pattern for values shown by cursors and tooltips.
     */
    String getCursorTextFormatting();

    ITickProvider getTickProvider();

    ITickCoordinatesProvider getTickCoordinatesProvider();

    ILabelProvider getLabelProvider();

    String getAxisTitle();

    boolean getDrawLabels();

    boolean getDrawMajorTicks();

    boolean getDrawMinorTicks();

    boolean getDrawMajorGridLines();

    boolean getDrawMinorGridLines();

    boolean getDrawMajorBands();

    PenStyle getMajorTickLineStyle();

    PenStyle getMinorTickLineStyle();

    PenStyle getMajorGridLineStyle();

    PenStyle getMinorGridLineStyle();

    BrushStyle getAxisBandsStyle();
}

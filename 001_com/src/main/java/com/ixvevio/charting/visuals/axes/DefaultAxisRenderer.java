/*
 * Sizes and draws the axis's own strip: short tick marks for minor and major ticks, and the
 * formatted labels of the major ticks. measure gives the strip's thickness across the axis from
 * the tick size and the label font. onLayout then stores the strip rectangle, creates the pens and
 * font and prepares labelPaint, and onDraw draws straight into the render context. Which edge the
 * ticks grow from is worked out on the first draw after a layout change and cached. Tick positions
 * come from the axis's tick coordinates provider, offset by the strip's left or top.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Paint;
import android.graphics.Rect;

import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws tick marks from the axis edge that faces the series area, and the labels of the major
 * ticks beyond them. An axis that draws neither takes no space.
 */
public class DefaultAxisRenderer implements IAxisRenderer, IAttachable {
    /**
     * Tick lengths in pixels; the longer one sets the strip thickness whenever major ticks are
     * drawn.
     */
    static final int MAJOR_TICK_SIZE = 6;
    static final int MINOR_TICK_SIZE = 3;

    /**
     * Kept set up from the label font style, so measuring and font metrics match what is drawn.
     */
    private final Paint labelPaint = new Paint();
    private final Rect layoutRect = new Rect();
    private IAxis axis;
    private IPen2D majorTickPen;
    private IPen2D minorTickPen;
    private IFont labelFont;
    /**
     * Shared by the minor and major tick passes and grown only when more ticks are needed.
     */
    private float[] tickLines = new float[0];
    // Whether the ticks start at the top or left edge; null until worked out again.
    private Boolean isSeriesAreaBefore;

    @Override
    public void attachTo(IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onAxisLayoutChanged() {
        isSeriesAreaBefore = null;
    }

    @Override
    public void onRenderSurfaceChanged() {
        majorTickPen = null;
        minorTickPen = null;
        labelFont = null;
    }

    private int getTickSize() {
        // Major ticks win: with both drawn the size is 6, with only minor ticks 3, with neither 0.
        // Labels are offset by this same value.
        return axis.getDrawMajorTicks() ? MAJOR_TICK_SIZE : axis.getDrawMinorTicks() ? MINOR_TICK_SIZE : 0;
    }

    /**
     * The tick size plus, with labels, the label height (horizontal axis) or the widest label
     * (vertical axis) and the label margins across the axis.
     */
    @Override
    public int measure() {
        int size = getTickSize();
        final FontStyle style = axis.getTickLabelStyle();
        if (axis.getDrawLabels() && style != null) {
            style.initPaint(labelPaint);
            final AxisTickLabelStyle labelStyle = axis.getAxisTickLabelStyle();
            if (axis.isHorizontalAxis()) {
                final Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                // Ascent is negative, so descent minus ascent is the full text height; with ascent
                // -9.5, descent 2.5 and margins 2 and 2, a horizontal axis with major ticks
                // measures 6 + 12 + 4 = 22.
                size += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + labelStyle.marginTop + labelStyle.marginBottom;
            } else {
                // A vertical axis needs its widest formatted major label, so every label is
                // measured; with no ticks the width stays 0 and only the margins are added.
                final DoubleValues ticks = axis.getTickProvider().getMajorTicks();
                float width = 0;
                for (int i = 0; i < ticks.size(); i++) {
                    width = Math.max(width, labelPaint.measureText(axis.getLabelProvider().formatLabel(ticks.get(i))));
                }
                size += (int) Math.ceil(width) + labelStyle.marginLeft + labelStyle.marginRight;
            }
        }
        return size;
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        majorTickPen = DefaultAxisGridLinesRenderer.createPen(assetManager, axis.getDrawMajorTicks(), axis.getMajorTickLineStyle());
        minorTickPen = DefaultAxisGridLinesRenderer.createPen(assetManager, axis.getDrawMinorTicks(), axis.getMinorTickLineStyle());
        final FontStyle style = axis.getTickLabelStyle();
        // Cleared first so that a layout which turns labels off also stops them being drawn.
        labelFont = null;
        if (axis.getDrawLabels() && style != null) {
            // The paint gets the same style as the font, since drawLabels reads its metrics and
            // text widths.
            style.initPaint(labelPaint);
            labelFont = assetManager.createFont(style);
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Worked out lazily after a layout change has cleared it; drawTicks and drawLabels both
        // read it unboxed, so it must be set before either runs.
        if (isSeriesAreaBefore == null) {
            isSeriesAreaBefore = DefaultAxisLayoutManager.isSeriesAreaBefore(axis);
        }
        final ITickCoordinatesProvider tickCoordinates = axis.getTickCoordinatesProvider();
        // Each call returns at once when its pen is null, so either kind of tick can be switched
        // off alone.
        drawTicks(renderContext, tickCoordinates.getMinorTickCoordinates(), MINOR_TICK_SIZE, minorTickPen);
        drawTicks(renderContext, tickCoordinates.getMajorTickCoordinates(), MAJOR_TICK_SIZE, majorTickPen);
        if (labelFont != null) {
            drawLabels(renderContext, tickCoordinates.getMajorTickCoordinates());
        }
    }

    private void drawTicks(IRenderContext2D renderContext, FloatValues coordinates, int tickSize, IPen2D pen) {
        if (pen == null) {
            return;
        }
        final boolean isHorizontalAxis = axis.isHorizontalAxis();
        // Ticks grow from the edge facing the series area into the strip: for a vertical axis on
        // the right with layoutRect.left 500 and major ticks, each line runs from x 500 to 506 at
        // y equal to top plus the coordinate.
        final int edge = isHorizontalAxis ? (isSeriesAreaBefore ? layoutRect.top : layoutRect.bottom) : (isSeriesAreaBefore ? layoutRect.left : layoutRect.right);
        final int end = isSeriesAreaBefore ? edge + tickSize : edge - tickSize;
        final int count = coordinates.size();
        if (tickLines.length < 4 * count) {
            tickLines = new float[4 * count];
        }
        final float[] items = coordinates.getItemsArray();
        for (int i = 0; i < count; i++) {
            final float position = items[i] + (isHorizontalAxis ? layoutRect.left : layoutRect.top);
            tickLines[4 * i] = isHorizontalAxis ? position : edge;
            tickLines[4 * i + 1] = isHorizontalAxis ? edge : position;
            tickLines[4 * i + 2] = isHorizontalAxis ? position : end;
            tickLines[4 * i + 3] = isHorizontalAxis ? end : position;
        }
        renderContext.drawLines(tickLines, 0, 4 * count, pen);
    }

    /**
     * Labels are centred on their tick along the axis and placed after the ticks and the margin
     * across it.
     */
    private void drawLabels(IRenderContext2D renderContext, FloatValues coordinates) {
        final DoubleValues ticks = axis.getTickProvider().getMajorTicks();
        final AxisTickLabelStyle labelStyle = axis.getAxisTickLabelStyle();
        final Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        final int tickSize = getTickSize();
        final float[] items = coordinates.getItemsArray();
        // Bounded by the shorter of the two lists, so a tick value without a coordinate, or the
        // reverse, is skipped instead of read past the end.
        for (int i = 0; i < Math.min(ticks.size(), coordinates.size()); i++) {
            final String label = axis.getLabelProvider().formatLabel(ticks.get(i));
            final float width = labelPaint.measureText(label);
            final float x, y;
            if (axis.isHorizontalAxis()) {
                // Centred on the tick: a 40 pixel label at coordinate 100 with left 0 starts at x
                // 80.
                x = layoutRect.left + items[i] - width / 2;
                // Y is the text baseline: below the ticks it sits marginTop plus the text's ascent
                // height under them, and above the ticks its descent stays clear of marginBottom.
                y = isSeriesAreaBefore
                        ? layoutRect.top + tickSize + labelStyle.marginTop - fontMetrics.ascent
                        : layoutRect.bottom - tickSize - labelStyle.marginBottom - fontMetrics.descent;
            } else {
                // Left aligned after the ticks when the series area lies to the left; otherwise
                // right aligned so that its right end stops marginRight before the ticks.
                x = isSeriesAreaBefore
                        ? layoutRect.left + tickSize + labelStyle.marginLeft
                        : layoutRect.right - tickSize - labelStyle.marginRight - width;
                // Moving the baseline by minus half of ascent plus descent centres the text on the
                // tick; with ascent -10 and descent 2 the baseline sits 4 pixels below the
                // coordinate.
                y = layoutRect.top + items[i] - (fontMetrics.ascent + fontMetrics.descent) / 2;
            }
            renderContext.drawText(label, x, y, labelFont);
        }
    }
}

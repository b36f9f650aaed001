/*
 * Turns render pass coordinates into calls on an IRenderContext2D. beginDraw stores the context
 * and the chart orientation for the pass, and endDraw clears the context, so every iterate call
 * must fall between them. Lines, outlines and polygons are built in one shared float buffer
 * through addPoint, which swaps x and y in a vertical chart, and are flushed by drawLines or
 * fillPolygon, which empty it; rectangles go straight to fillRect. forEachSegment decides which
 * neighbouring points are joined, and flattenSpline turns Bezier data into straight-line points
 * for the plain line and mountain paths.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.TextureMappingMode;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Draws series through an IRenderContext2D: lines are collected into segments and drawn per pen,
 * areas are filled segment by segment. In a vertical chart the X axis runs down the screen, so
 * every point is swapped into screen order.
 */
public class CanvasSeriesDrawingManager implements ISeriesDrawingManager {
    /**
     * Scratch output of flattenSpline, overwritten by each cubic call and then read by
     * iterateLines or iterateMountainArea; the two always hold the same number of values.
     */
    private final FloatValues splineXCoords = new FloatValues();
    private final FloatValues splineYCoords = new FloatValues();

    /**
     * Interleaved screen x,y floats waiting to be drawn; pointsCount counts floats, not points, so
     * 64 floats hold 32 points. The buffer doubles when full and never shrinks, and every path
     * that collects points ends in drawLines or fillPolygon, so no points carry over to the next
     * pen or brush.
     */
    private float[] points = new float[64];
    private int pointsCount;

    /**
     * Set only between beginDraw and endDraw; every flush and every fillRect dereferences it.
     */
    private IRenderContext2D renderContext;
    private boolean isVerticalChart;

    /**
     * Receives the indices of two points joined by forEachSegment, start before end, both with a
     * non-NaN Y.
     */
    private interface SegmentAction {
        void addSegment(int start, int end);
    }

    @Override
    public void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData) {
        // The orientation is read once per pass and applied by addPoint and fillRect to every
        // later coordinate.
        this.renderContext = renderContext;
        isVerticalChart = renderPassData.isVerticalChart();
    }

    @Override
    public void endDraw() {
        // Drops the context so it is not held between passes; any later call that flushes points
        // would throw a NullPointerException.
        renderContext = null;
    }

    @Override
    public void iterateLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps) {
        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        // All segments are collected first and drawn with a single drawLines call. A digital line
        // is a step: from (0,10) to (5,20) it adds (0,10)-(5,10) and then (5,10)-(5,20).
        forEachSegment(yCoords, closeGaps, (start, end) -> {
            if (isDigitalLine) {
                addLine(x[start], y[start], x[end], y[start]);
                addLine(x[end], y[start], x[end], y[end]);
            } else {
                addLine(x[start], y[start], x[end], y[end]);
            }
        });
        drawLines(pen);
    }

    @Override
    public void iterateLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, boolean isDigitalLine, boolean closeGaps) {
        // Draws every segment with palettePen.pen, exactly as the plain overload does.
        iterateLines(context, palettePen.pen, xCoords, yCoords, isDigitalLine, closeGaps);
    }

    @Override
    public void iterateMountainArea(IDrawingContext context, IBrush2D brush, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps, float zeroLineCoord) {
        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        // Each segment becomes its own four-point polygon, filled at once: the zero line under the
        // start, up to the start point, across to the end point, down to the zero line under the
        // end. For a digital line the end keeps the start's Y, so the polygon is a rectangle.
        forEachSegment(yCoords, closeGaps, (start, end) -> {
            addPoint(x[start], zeroLineCoord);
            addPoint(x[start], y[start]);
            addPoint(x[end], isDigitalLine ? y[start] : y[end]);
            addPoint(x[end], zeroLineCoord);
            fillPolygon(brush);
        });
    }

    @Override
    public void iterateMountainArea(IDrawingContext context, FillBrushCallback fillBrush, FloatValues xCoords, FloatValues yCoords, IFillPaletteProvider paletteProvider, boolean isDigitalLine, boolean closeGaps, float zeroLineCoord) {
        // Fills every segment with fillBrush.brush, exactly as the plain overload does.
        iterateMountainArea(context, fillBrush.brush, xCoords, yCoords, isDigitalLine, closeGaps, zeroLineCoord);
    }

    /**
     * X positions are taken as they are: only stacking along Y (stackX false) is drawn.
     */
    @Override
    public void iterateBandArea(IDrawingContext context, IBrush2D brush1, IBrush2D brush2, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords, boolean isDigitalLine, boolean closeGaps, boolean stackX) {
        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        final float[] y1 = y1Coords.getItemsArray();
        // Each segment is a quadrilateral along Y and back along Y1. The brush is chosen by
        // comparing the sums of both ends, that is the mean coordinate: y of 10 and 20 (sum 30)
        // against y1 of 15 and 25 (sum 40) picks brush1.
        forEachSegment(yCoords, closeGaps, (start, end) -> {
            addPoint(x[start], y[start]);
            addPoint(x[end], isDigitalLine ? y[start] : y[end]);
            addPoint(x[end], isDigitalLine ? y1[start] : y1[end]);
            addPoint(x[start], y1[start]);
            fillPolygon(y[start] + y[end] <= y1[start] + y1[end] ? brush1 : brush2);
        });
    }

    @Override
    public void iterateCubicLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords) {
        // The flattened points are drawn as a plain, non-digital line with closeGaps false.
        flattenSpline(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords);
        iterateLines(context, pen, splineXCoords, splineYCoords, false, false);
    }

    @Override
    public void iterateCubicLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IStrokePaletteProvider paletteProvider) {
        iterateCubicLines(context, palettePen.pen, xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords);
    }

    @Override
    public void iterateCubicMountainArea(IDrawingContext context, IBrush2D brush, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, float zeroLineCoord) {
        flattenSpline(xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords);
        // The flattened points are filled segment by segment as a non-digital mountain with
        // closeGaps false.
        iterateMountainArea(context, brush, splineXCoords, splineYCoords, false, false, zeroLineCoord);
    }

    @Override
    public void iterateCubicMountainArea(IDrawingContext context, FillBrushCallback fillBrush, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IFillPaletteProvider paletteProvider, float zeroLineCoord) {
        iterateCubicMountainArea(context, fillBrush.brush, xCoords, yCoords, xaCoords, yaCoords, xbCoords, ybCoords, zeroLineCoord);
    }

    @Override
    public void iterateColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord, float columnPixelWidth) {
        // Without bottom coordinates every column stands on zeroLineCoord.
        drawColumns(brush, pen, xCoords, yCoords, null, zeroLineCoord, columnPixelWidth);
    }

    @Override
    public void iterateColumns(IDrawingContext fillContext, FillBrushCallback fillBrush, IDrawingContext strokeContext, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float zeroLineCoord, float columnPixelWidth) {
        // All columns use fillBrush.brush and palettePen.pen.
        drawColumns(fillBrush.brush, palettePen.pen, xCoords, yCoords, null, zeroLineCoord, columnPixelWidth);
    }

    @Override
    public void iterateColumnsAsLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord) {
        drawColumnLines(pen, xCoords, yCoords, null, zeroLineCoord);
    }

    @Override
    public void iterateColumnsAsLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, float zeroLineCoord) {
        drawColumnLines(palettePen.pen, xCoords, yCoords, null, zeroLineCoord);
    }

    @Override
    public void iterateStackedColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, float columnPixelWidth) {
        // Each column's bottom is read from prevSeriesYCoords, so the 0 passed as zero line is not
        // read.
        drawColumns(brush, pen, xCoords, yCoords, prevSeriesYCoords, 0, columnPixelWidth);
    }

    @Override
    public void iterateStackedColumns(IDrawingContext fillContext, FillBrushCallback fillBrush, IDrawingContext strokeContext, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float columnPixelWidth) {
        drawColumns(fillBrush.brush, palettePen.pen, xCoords, yCoords, prevSeriesYCoords, 0, columnPixelWidth);
    }

    @Override
    public void iterateStackedColumnsAsLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords) {
        drawColumnLines(pen, xCoords, yCoords, prevSeriesYCoords, 0);
    }

    @Override
    public void iterateStackedColumnsAsLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, IStrokePaletteProvider paletteProvider) {
        drawColumnLines(palettePen.pen, xCoords, yCoords, prevSeriesYCoords, 0);
    }

    @Override
    public void iterateOhlc(IDrawingContext context, IPen2D upPen, IPen2D downPen, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, float dataPointWidthPx) {
        // The plain pens pass upPen also as the unchanged pen, so a bar whose close equals its
        // open is drawn with upPen.
        drawBars(upPen, downPen, upPen, xCoords, highCoords, lowCoords, openCoords, closeCoords, openValues, closeValues, dataPointWidthPx);
    }

    @Override
    public void iterateOhlc(IDrawingContext context, OhlcPenCallback penCallback, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider, float dataPointWidthPx) {
        drawBars(penCallback.upPen, penCallback.downPen, penCallback.unchangedPen, xCoords, highCoords, lowCoords, openCoords, closeCoords, openValues, closeValues, dataPointWidthPx);
    }

    @Override
    public void iterateCandlesticksAsLines(IDrawingContext context, IPen2D upPen, IPen2D downPen, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues) {
        // Null open and close coordinates and a width of 0 leave only each bar's high-low line.
        drawBars(upPen, downPen, upPen, xCoords, highCoords, lowCoords, null, null, openValues, closeValues, 0);
    }

    @Override
    public void iterateCandlesticksAsLines(IDrawingContext context, OhlcPenCallback penCallback, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider) {
        drawBars(penCallback.upPen, penCallback.downPen, penCallback.unchangedPen, xCoords, highCoords, lowCoords, null, null, openValues, closeValues, 0);
    }

    /**
     * Each marker is a box of the marker's size around its point, filled and outlined with the
     * styles the callback gives for that point.
     */
    @Override
    public void iteratePoints(PointMarkerDrawContext drawContext, IPaletteIterationCallback paletteCallback, FloatValues xCoords, FloatValues yCoords) {
        final IPointMarker pointMarker = drawContext.pointMarker;
        // A marker of width 10 at x 50 covers 45 to 55.
        final float halfWidth = pointMarker.getWidth() / 2f;
        final float halfHeight = pointMarker.getHeight() / 2f;
        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            // Points with a NaN Y get no marker; X is not checked.
            if (Float.isNaN(y[i])) {
                continue;
            }
            // Styles are asked for per index, so the callback may give each point its own pair; a
            // null or invisible style skips that part.
            final FillStrokeStyles styles = paletteCallback.getFillStrokeStyles(i);
            if (styles.fillStyle != null && styles.fillStyle.isVisible()) {
                // A new brush is made for each filled marker, with the draw context's opacity.
                fillRect(x[i] - halfWidth, y[i] - halfHeight, x[i] + halfWidth, y[i] + halfHeight,
                        drawContext.assetManager.createBrush(styles.fillStyle, TextureMappingMode.PerPrimitive, drawContext.opacity));
            }
            if (styles.strokeStyle != null && styles.strokeStyle.isVisible()) {
                // Each outline is drawn as soon as it is built, since its pen may differ from the
                // next point's.
                addBox(x[i] - halfWidth, y[i] - halfHeight, x[i] + halfWidth, y[i] + halfHeight);
                drawLines(drawContext.assetManager.createPen(styles.strokeStyle, drawContext.opacity));
            }
        }
    }

    @Override
    public void iteratePoints(PointMarkerDrawContext drawContext, IPaletteIterationCallback paletteCallback, FloatValues xCoords, FloatValues yCoords, IPointMarkerPaletteProvider paletteProvider) {
        iteratePoints(drawContext, paletteCallback, xCoords, yCoords);
    }

    /**
     * Calls action for each pair of neighbouring points with a Y; across NaN Y values only with
     * closeGaps, from the last point before them to the first after them.
     */
    private static void forEachSegment(FloatValues yCoords, boolean closeGaps, SegmentAction action) {
        final float[] y = yCoords.getItemsArray();
        // The index of the last point with a Y, or -1 when the line must start again.
        int previous = -1;
        for (int i = 0, count = yCoords.size(); i < count; i++) {
            if (Float.isNaN(y[i])) {
                // Without closeGaps a NaN breaks the line: for y = [1, NaN, 3, 4] only (2,3) is
                // joined; with closeGaps, (0,2) and (2,3) are.
                if (!closeGaps) {
                    previous = -1;
                }
                continue;
            }
            if (previous >= 0) {
                action.addSegment(previous, i);
            }
            previous = i;
        }
    }

    /**
     * Columns from the bottom (the previous series' top, or the zero line) to Y: all fills first,
     * then all outlines.
     */
    private void drawColumns(IBrush2D brush, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues bottomCoords, float zeroLineCoord, float columnPixelWidth) {
        // A width of 10 gives columns from x-5 to x+5.
        final float halfWidth = columnPixelWidth / 2;
        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            // When given, bottomCoords must have an entry for each index of xCoords.
            final float bottom = bottomCoords != null ? bottomCoords.getItemsArray()[i] : zeroLineCoord;
            if (!Float.isNaN(y[i])) {
                // min and max order the edges: y 30 with bottom 100 fills 30..100, y 120 fills
                // 100..120. Fills are issued at once while outlines wait for one drawLines after
                // the loop, so every outline lies over every fill of this call.
                fillRect(x[i] - halfWidth, Math.min(y[i], bottom), x[i] + halfWidth, Math.max(y[i], bottom), brush);
                // Each box adds four lines, 16 floats, to the buffer.
                addBox(x[i] - halfWidth, y[i], x[i] + halfWidth, bottom);
            }
        }
        drawLines(pen);
    }

    private void drawColumnLines(IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues bottomCoords, float zeroLineCoord) {
        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            if (!Float.isNaN(y[i])) {
                // One line per valid point, from its bottom up to its Y.
                addLine(x[i], bottomCoords != null ? bottomCoords.getItemsArray()[i] : zeroLineCoord, x[i], y[i]);
            }
        }
        drawLines(pen);
    }

    /**
     * High-low lines, with open and close ticks when their coordinates are given; each pen draws
     * its bars in one go: up for a rising close, down for a falling one, unchanged for equal.
     */
    private void drawBars(IPen2D upPen, IPen2D downPen, IPen2D unchangedPen, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords,
                          FloatValues openCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, float dataPointWidthPx) {
        final float halfWidth = dataPointWidthPx / 2;
        final float[] x = xCoords.getItemsArray();
        final float[] high = highCoords.getItemsArray();
        final float[] low = lowCoords.getItemsArray();
        final double[] open = openValues.getItemsArray();
        final double[] close = closeValues.getItemsArray();
        // The LinkedHashSet keeps the up, down, unchanged order and drops repeated pens, so each
        // distinct pen gets one pass and one drawLines call; with up and unchanged the same pen
        // there are two passes.
        for (IPen2D pen : new LinkedHashSet<>(Arrays.asList(upPen, downPen, unchangedPen))) {
            for (int i = 0, count = xCoords.size(); i < count; i++) {
                // Direction comes from the data values, position from the coordinates. A NaN open
                // or close fails both comparisons and picks unchangedPen. Pens are matched by
                // reference.
                final IPen2D barPen = close[i] > open[i] ? upPen : close[i] < open[i] ? downPen : unchangedPen;
                if (barPen != pen) {
                    continue;
                }
                addLine(x[i], high[i], x[i], low[i]);
                // The open tick points left from the bar and the close tick right; closeCoords
                // must be present whenever openCoords is.
                if (openCoords != null) {
                    addLine(x[i] - halfWidth, openCoords.getItemsArray()[i], x[i], openCoords.getItemsArray()[i]);
                    addLine(x[i], closeCoords.getItemsArray()[i], x[i] + halfWidth, closeCoords.getItemsArray()[i]);
                }
            }
            drawLines(pen);
        }
    }

    /**
     * Samples the spline segments into splineXCoords/splineYCoords, SPLINE_STEPS lines each.
     */
    private void flattenSpline(FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords) {
        final int count = xCoords.size();
        final int steps = DrawingHelper.SPLINE_STEPS;
        // count-1 segments of steps lines need (count-1)*steps+1 points: 3 points with 8 steps
        // give 17. No input points give an empty result.
        splineXCoords.setSize(count == 0 ? 0 : (count - 1) * steps + 1);
        splineYCoords.setSize(splineXCoords.size());

        final float[] x = xCoords.getItemsArray();
        final float[] y = yCoords.getItemsArray();
        final float[] splineX = splineXCoords.getItemsArray();
        final float[] splineY = splineYCoords.getItemsArray();
        // Segment s fills indices s*steps to s*steps+steps-1 with t from 0 up to 7/8; t = 1 is
        // left to the next segment's start. The four control arrays need count-1 entries.
        for (int segment = 0; segment < count - 1; segment++) {
            for (int step = 0; step < steps; step++) {
                final float t = step / (float) steps;
                splineX[segment * steps + step] = DrawingHelper.cubicBezier(t, x[segment], xaCoords.getItemsArray()[segment], xbCoords.getItemsArray()[segment], x[segment + 1]);
                splineY[segment * steps + step] = DrawingHelper.cubicBezier(t, y[segment], yaCoords.getItemsArray()[segment], ybCoords.getItemsArray()[segment], y[segment + 1]);
            }
        }
        // The last point is stored exactly rather than evaluated at t = 1.
        if (count > 0) {
            splineX[(count - 1) * steps] = x[count - 1];
            splineY[(count - 1) * steps] = y[count - 1];
        }
    }

    private void addPoint(float x, float y) {
        // Grows by doubling before writing a pair: 64 floats become 128 when the 33rd point
        // arrives.
        if (pointsCount + 2 > points.length) {
            points = Arrays.copyOf(points, points.length * 2);
        }
        // In a vertical chart the pair is stored swapped: (10, 50) becomes (50, 10).
        points[pointsCount++] = isVerticalChart ? y : x;
        points[pointsCount++] = isVerticalChart ? x : y;
    }

    private void addLine(float x1, float y1, float x2, float y2) {
        addPoint(x1, y1);
        addPoint(x2, y2);
    }

    private void addBox(float left, float top, float right, float bottom) {
        // The four edges as separate lines, top, right, bottom, left, each written as the point
        // pair addLine adds.
        addLine(left, top, right, top);
        addLine(right, top, right, bottom);
        addLine(right, bottom, left, bottom);
        addLine(left, bottom, left, top);
    }

    private void drawLines(IPen2D pen) {
        // An empty buffer issues no draw call, but the count is reset either way.
        if (pointsCount > 0) {
            renderContext.drawLines(points, 0, pointsCount, pen);
        }
        pointsCount = 0;
    }

    private void fillPolygon(IBrush2D brush) {
        // Called after exactly four points per segment, so each call fills one quadrilateral.
        renderContext.fillPolygon(points, 0, pointsCount, brush);
        pointsCount = 0;
    }

    private void fillRect(float left, float top, float right, float bottom, IBrush2D brush) {
        // Swaps the rectangle's axes as addPoint swaps points, so fills and outlines stay aligned
        // in a vertical chart.
        if (isVerticalChart) {
            renderContext.fillRect(top, left, bottom, right, brush);
        } else {
            renderContext.fillRect(left, top, right, bottom, brush);
        }
    }
}

package com.ixvevio.charting.visuals.renderableSeries;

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

/**
 * Draws series from the coordinates of their render pass data, between beginDraw and endDraw.
 * Coordinates are in the axes' order (x along the X axis); NaN Y values leave gaps unless
 * closeGaps joins the line over them. The palette overloads draw with the callback's own pen or
 * brush where the palette provider gives no colours.
 */
public interface ISeriesDrawingManager {
    /**
     * Opens the pass for one series. Every iterate call for that series belongs between this and
     * endDraw.
     */
    void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData);

    /**
     * Closes the pass that beginDraw opened.
     */
    void endDraw();

    /**
     * Point i is (xCoords[i], yCoords[i]), so both lists need the same count.
     */
    void iterateLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps);

    /**
     * Where the palette provider gives no colour for a point, the pen of palettePen is used.
     */
    void iterateLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, boolean isDigitalLine, boolean closeGaps);

    /**
     * zeroLineCoord is the Y pixel the area is filled to, as in MountainRenderPassData.
     */
    void iterateMountainArea(IDrawingContext context, IBrush2D brush, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps, float zeroLineCoord);

    /**
     * Where the palette provider gives no fill for a point, the brush from fillBrush is used.
     */
    void iterateMountainArea(IDrawingContext context, FillBrushCallback fillBrush, FloatValues xCoords, FloatValues yCoords, IFillPaletteProvider paletteProvider, boolean isDigitalLine, boolean closeGaps, float zeroLineCoord);

    /**
     * Fills between the Y and the Y1 line: with brush1 where Y has the smaller coordinate, else
     * with brush2.
     */
    void iterateBandArea(IDrawingContext context, IBrush2D brush1, IBrush2D brush2, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords, boolean isDigitalLine, boolean closeGaps, boolean stackX);

    /**
     * Segment i runs from point i to point i + 1, with the control points (xaCoords[i],
     * yaCoords[i]) and (xbCoords[i], ybCoords[i]), as SplineMountainRenderPassData lays them out.
     */
    void iterateCubicLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords);

    /**
     * Points with no palette colour use the pen of palettePen.
     */
    void iterateCubicLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IStrokePaletteProvider paletteProvider);

    /**
     * Fills from that spline to the Y pixel zeroLineCoord.
     */
    void iterateCubicMountainArea(IDrawingContext context, IBrush2D brush, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, float zeroLineCoord);

    /**
     * Points with no palette fill use the brush from fillBrush.
     */
    void iterateCubicMountainArea(IDrawingContext context, FillBrushCallback fillBrush, FloatValues xCoords, FloatValues yCoords, FloatValues xaCoords, FloatValues yaCoords, FloatValues xbCoords, FloatValues ybCoords, IFillPaletteProvider paletteProvider, float zeroLineCoord);

    /**
     * Fills go to fillContext and outlines go to strokeContext. Each column rises from
     * zeroLineCoord and is columnPixelWidth pixels wide.
     */
    void iterateColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord, float columnPixelWidth);

    /**
     * Stroke and fill each have their own palette provider, and each falls back to its own
     * callback.
     */
    void iterateColumns(IDrawingContext fillContext, FillBrushCallback fillBrush, IDrawingContext strokeContext, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float zeroLineCoord, float columnPixelWidth);

    /**
     * Columns are drawn as lines only, from zeroLineCoord to each Y. No width is taken.
     */
    void iterateColumnsAsLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, float zeroLineCoord);

    void iterateColumnsAsLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, float zeroLineCoord);

    /**
     * Column i spans from prevSeriesYCoords[i] to yCoords[i]: the bottom and top edges that
     * StackedSeriesRenderPassData computes.
     */
    void iterateStackedColumns(IDrawingContext fillContext, IBrush2D brush, IDrawingContext strokeContext, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, float columnPixelWidth);

    void iterateStackedColumns(IDrawingContext fillContext, FillBrushCallback fillBrush, IDrawingContext strokeContext, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float columnPixelWidth);

    /**
     * Lines between the same two edges, with no width.
     */
    void iterateStackedColumnsAsLines(IDrawingContext context, IPen2D pen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords);

    void iterateStackedColumnsAsLines(IDrawingContext context, PalettePen2D palettePen, FloatValues xCoords, FloatValues yCoords, FloatValues prevSeriesYCoords, IStrokePaletteProvider paletteProvider);

    /**
     * Bars with a high-low line, an open tick on the left and a close tick on the right; with the
     * up pen when the close is at or above the open, else the down pen.
     */
    void iterateOhlc(IDrawingContext context, IPen2D upPen, IPen2D downPen, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, float dataPointWidthPx);

    /**
     * Rising and falling are judged on openValues and closeValues rather than on pixels, because
     * the order of pixels depends on the axis direction.
     */
    void iterateOhlc(IDrawingContext context, OhlcPenCallback penCallback, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider, float dataPointWidthPx);

    /**
     * Bars as their high-low lines only, coloured as iterateOhlc colours them.
     */
    void iterateCandlesticksAsLines(IDrawingContext context, IPen2D upPen, IPen2D downPen, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues);

    /**
     * Points with no palette colour use the up, down or unchanged pen of penCallback.
     */
    void iterateCandlesticksAsLines(IDrawingContext context, OhlcPenCallback penCallback, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider);

    /**
     * Draws the marker of drawContext at each point, with the styles paletteCallback gives for
     * that point's index.
     */
    void iteratePoints(PointMarkerDrawContext drawContext, IPaletteIterationCallback paletteCallback, FloatValues xCoords, FloatValues yCoords);

    /**
     * Where paletteProvider gives no styles for a point, the styles of paletteCallback are used.
     */
    void iteratePoints(PointMarkerDrawContext drawContext, IPaletteIterationCallback paletteCallback, FloatValues xCoords, FloatValues yCoords, IPointMarkerPaletteProvider paletteProvider);
}

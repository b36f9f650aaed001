/*
 * Draws a column series from coordinates prepared in the update pass. internalUpdate stores the
 * column pixel width and the y pixel of the zero line in the shared ColumnRenderPassData, and
 * internalDraw reads both back. All drawing goes through the ISeriesDrawingManager service between
 * one beginDraw and one endDraw. Columns wider than one pixel are drawn as filled and stroked
 * shapes with iterateColumns. Narrower columns fall back to stroke-only lines from
 * iterateColumnsAsLines. A palette provider, when set, replaces the single pen and brush with
 * callbacks built around them.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestColumnPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastColumnRenderableSeries extends BaseColumnRenderableSeries {
    public FastColumnRenderableSeries() {
        // Wires a fresh render pass data holder, column hit provider and nearest-column provider
        // into the protected constructor; subclasses can pass other instances through that
        // constructor.
        this(new ColumnRenderPassData(), new ColumnHitProvider(), new NearestColumnPointProvider());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        // The drawing manager is looked up from the series services on every draw rather than kept
        // in a field.
        ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

        // The cast relies on the render pass data being the ColumnRenderPassData type that the
        // constructors accept; any other type throws ClassCastException.
        ColumnRenderPassData pointSeries = (ColumnRenderPassData) renderPassData;

        // beginDraw comes before every branch so that the single endDraw at the bottom always
        // pairs with it, even when zero opacity or hidden styles mean nothing is drawn.
        seriesDrawingManager.beginDraw(renderContext, renderPassData);

        // Uses the width set in internalUpdate. For example, a step of 10 px with a data point
        // width of 0.5 gives 5 px, so shapes are drawn. A step of 1.5 px with the same setting
        // gives 0.75 px, so lines are drawn.
        if (pointSeries.columnPixelWidth > 1) {
            float opacity = getOpacity();
            if (opacity != 0f) {
                PenStyle strokeSty = this.getStrokeStyle();
                BrushStyle fillBrushSty = this.getFillBrushStyle();
                // Both styles must be non-null even though only one has to be visible; with a null
                // fill style nothing is drawn here, not even the stroke.
                if (strokeSty != null && fillBrushSty != null
                        && (strokeSty.isVisible() || fillBrushSty.isVisible())) {
                    IPen2D pen = assetManager.createPen(strokeSty, opacity);
                    IBrush2D b = assetManager.createBrush(fillBrushSty, this.getFillBrushMappingMode(), opacity);

                    IDrawingContext fillContext = RenderConstants.getFillContext();
                    IDrawingContext lineContext = RenderConstants.getStrokeContext();

                    IPaletteProvider pp = this.getPaletteProvider();
                    if (pp != null) {
                        // A palette provider may implement the stroke interface, the fill
                        // interface or both, so each is extracted separately rather than assumed.
                        IStrokePaletteProvider strokeProvider = Guard.as(pp, IStrokePaletteProvider.class);
                        IFillPaletteProvider fillProvider = Guard.as(pp, IFillPaletteProvider.class);

                        // The default brush and pen are wrapped with the asset manager so the
                        // drawing manager can swap colours per column using the palette providers;
                        // the zero line and width bound each column.
                        seriesDrawingManager.iterateColumns(lineContext,
                                new FillBrushCallback(assetManager, b),
                                fillContext,
                                new PalettePen2D(assetManager, pen),
                                pointSeries.xCoords,
                                pointSeries.yCoords,
                                strokeProvider,
                                fillProvider,
                                pointSeries.zeroLineCoord,
                                pointSeries.columnPixelWidth);
                    } else {
                        // Without a palette provider every column shares the same pen and brush.
                        seriesDrawingManager.iterateColumns(lineContext, b, fillContext, pen, pointSeries.xCoords, pointSeries.yCoords, pointSeries.zeroLineCoord, pointSeries.columnPixelWidth);
                    }
                }
            }
        } else {
            // In the narrow branch the fill brush is never created, since columns of one pixel or
            // less are drawn with the stroke alone.
            float opacity = getOpacity();
            if (opacity != 0f) {
                PenStyle strokeSty = this.getStrokeStyle();
                if (strokeSty != null && strokeSty.isVisible()) {
                    IPen2D pen = assetManager.createPen(strokeSty, opacity);

                    IDrawingContext context = RenderConstants.getLineContext();

                    IPaletteProvider pp = this.getPaletteProvider();

                    // Only a stroke palette applies here; a provider that implements only the fill
                    // interface is ignored and the plain pen is used.
                    if (pp instanceof IStrokePaletteProvider) {
                        IStrokePaletteProvider strokeProvider = (IStrokePaletteProvider) pp;

                        seriesDrawingManager.iterateColumnsAsLines(context, new PalettePen2D(assetManager, pen),
                                pointSeries.xCoords, pointSeries.yCoords, strokeProvider, pointSeries.zeroLineCoord);
                    } else {
                        seriesDrawingManager.iterateColumnsAsLines(context, pen, pointSeries.xCoords, pointSeries.yCoords, pointSeries.zeroLineCoord);
                    }
                }
            }
        }

        seriesDrawingManager.endDraw();
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        // The base update runs first; the width and zero line below are then read from and written
        // to the current render pass data.
        super.internalUpdate(assetManager, renderPassState);

        final ColumnRenderPassData renderPassData = (ColumnRenderPassData) this.getCurrentRenderPassData();

        ICoordinateCalculator xCalculator = renderPassData.getXCoordinateCalculator();
        // Step is the x spacing in pixels that DrawingHelper derives from the x coordinates and
        // the viewport dimension of the x calculator.
        final double step = DrawingHelper.calculateXStepPx(renderPassData.xCoords,
                xCalculator.getViewportDimension());
        // Scales the spacing by the data point width. For example, a 12 px step with a data point
        // width of 0.8 gives a column 9.6 px wide.
        final float columnWidth = (float) (step * getDataPointWidth());

        renderPassData.columnPixelWidth = columnWidth;

        ICoordinateCalculator yCalculator = renderPassData.getYCoordinateCalculator();
        // The zero-line pixel comes from the y calculator and is used by both draw branches as the
        // base of each column.
        renderPassData.zeroLineCoord = this.getYZeroCoord(yCalculator);
    }

    /**
     * Takes the render pass data, hit provider and nearest-point provider used by this series and
     * passes them to the base.
     */
    protected FastColumnRenderableSeries(ColumnRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }
}

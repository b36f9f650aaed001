/*
 * Draws OHLC bars through the ISeriesDrawingManager service, using pixel coordinates for open,
 * high, low and close held in OhlcRenderPassData. When the bar width read from that data is above
 * one pixel, iterateOhlc draws each bar, receiving an up pen, a down pen and the raw open and
 * close values along with the coordinates. At one pixel or less, drawing is handed to the
 * inherited drawAsLines. A palette provider replaces the two plain pens with an OhlcPenCallback
 * built around them and passes the provider through when it is a stroke provider. Hit testing uses
 * CandlestickHitProvider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestOhlcPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastOhlcRenderableSeries extends OhlcRenderableSeriesBase {
    public FastOhlcRenderableSeries() {
        this(new OhlcRenderPassData(),
                new CandlestickHitProvider(),
                new NearestOhlcPointProvider());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        OhlcRenderPassData pointSeries = (OhlcRenderPassData) renderPassData;

        ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        // beginDraw is called before the width check so that the single endDraw at the end pairs
        // with it in both branches.
        seriesDrawingManager.beginDraw(renderContext, pointSeries);

        // The width decides the drawing mode. For example, 6 px bars go to iterateOhlc, while 0.8
        // px bars go to drawAsLines.
        if (pointSeries.dataPointWidthPx > 1) {

            float opacity = getOpacity();
            // Zero opacity skips the wide-bar drawing, but beginDraw and endDraw still run.
            if (opacity != 0f) {
                PenStyle strokeUpSty = this.getStrokeUpStyle();
                PenStyle strokeDownSty = this.getStrokeDownStyle();
                // Both styles must be non-null even if only one is visible; if either is null, no
                // bars are drawn in this branch.
                if (strokeUpSty != null && strokeDownSty != null
                        && (strokeUpSty.isVisible() || strokeDownSty.isVisible())) {
                    IPen2D upPen = assetManager.createPen(strokeUpSty, opacity);

                    IPen2D downPen = assetManager.createPen(strokeDownSty, opacity);

                    IDrawingContext lineContext = RenderConstants.getLineContext();

                    IPaletteProvider pp = this.getPaletteProvider();
                    if (pp != null) {
                        // The provider may not be a stroke palette provider; it is extracted with
                        // Guard.as rather than assumed.
                        IStrokePaletteProvider strokeProvider = Guard.as(pp, IStrokePaletteProvider.class);

                        // OhlcPenCallback wraps the default pens with the asset manager; the down
                        // pen fills both of its last two arguments. The open and close values are
                        // passed along with the pixel coordinates.
                        seriesDrawingManager.iterateOhlc(lineContext,
                                new OhlcPenCallback(assetManager, upPen, downPen, downPen),
                                pointSeries.xCoords,
                                pointSeries.openCoords,
                                pointSeries.highCoords,
                                pointSeries.lowCoords,
                                pointSeries.closeCoords,
                                pointSeries.openValues,
                                pointSeries.closeValues,
                                strokeProvider,
                                pointSeries.dataPointWidthPx);
                    } else {
                        // Without a palette provider, every bar is drawn with one of the two fixed
                        // pens.
                        seriesDrawingManager.iterateOhlc(lineContext,
                                upPen,
                                downPen,
                                pointSeries.xCoords,
                                pointSeries.openCoords,
                                pointSeries.highCoords,
                                pointSeries.lowCoords,
                                pointSeries.closeCoords,
                                pointSeries.openValues,
                                pointSeries.closeValues,
                                pointSeries.dataPointWidthPx);
                    }
                }
            }
        } else {
            // The narrow branch reuses the same drawing manager, so drawAsLines draws within the
            // open begin and end pair.
            drawAsLines(assetManager, seriesDrawingManager, pointSeries);
        }

        seriesDrawingManager.endDraw();
    }

    /**
     * Takes the render pass data, hit provider and nearest-point provider used by this series and
     * passes them to the base.
     */
    protected FastOhlcRenderableSeries(OhlcRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }
}

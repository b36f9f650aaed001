/*
 * Draws an impulse series: each point is drawn through iterateColumnsAsLines of the
 * ISeriesDrawingManager service together with a zero-line pixel coordinate, and point markers are
 * then drawn at the same coordinates. internalUpdate computes that zero-line coordinate and stores
 * it in ImpulseRenderPassData before internalDraw reads it. A stroke palette provider switches the
 * plain pen for a per-point pen wrapper. Hit testing combines an impulse hit provider with a
 * point-marker hit provider, and the nearest point is found horizontally.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.ImpulseRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ImpulseHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastImpulseRenderableSeries extends XyRenderableSeriesBase {
    public FastImpulseRenderableSeries() {
        // The composite hit provider checks both the impulse lines and the point markers, since
        // both are drawn.
        this(new ImpulseRenderPassData(),
                new CompositeHitProvider(
                        new ImpulseHitProvider(),
                        new PointMarkerHitProvider()),

                new NearestHorizontalPointProvider());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // After the base theme values are applied, the stroke is set to the theme's column line
        // style as a weak value, not through the strong setter.
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultColumnLineStyle());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        float opacity = this.getOpacity();
        // With zero opacity the method returns before drawing anything, point markers included.
        if (opacity == 0f)
            return;

        ImpulseRenderPassData pointSeries = (ImpulseRenderPassData) renderPassData;

        PenStyle strokeSty = this.getStrokeStyle();
        // A null or hidden stroke skips only the lines; in that case beginDraw and endDraw are not
        // called, but point markers are still drawn below.
        if (strokeSty != null && strokeSty.isVisible()) {
            IPen2D pen = assetManager.createPen(strokeSty, opacity);

            ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
            // beginDraw and endDraw are paired inside this block, so the drawing manager is only
            // opened when there is a visible stroke.
            seriesDrawingManager.beginDraw(renderContext, pointSeries);

            IDrawingContext context = RenderConstants.getLineContext();

            IPaletteProvider pp = this.getPaletteProvider();
            // Only a stroke palette provider changes the line colours; any other provider type
            // falls through to the single pen.
            if (pp instanceof IStrokePaletteProvider) {
                IStrokePaletteProvider strokeProvider = (IStrokePaletteProvider) pp;

                seriesDrawingManager.iterateColumnsAsLines(context,
                        new PalettePen2D(assetManager, pen),
                        pointSeries.xCoords,
                        pointSeries.yCoords,
                        strokeProvider,
                        pointSeries.zeroLineCoord);
            } else {
                seriesDrawingManager.iterateColumnsAsLines(context, pen, pointSeries.xCoords, pointSeries.yCoords, pointSeries.zeroLineCoord);
            }

            seriesDrawingManager.endDraw();
        }

        // Markers are drawn after endDraw and outside the stroke check, using the same x and y
        // coordinates as the lines.
        drawPointMarkers(renderContext, assetManager, pointSeries.xCoords, pointSeries.yCoords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        // The base update runs first, and the zero-line coordinate is then written to the current
        // render pass data.
        super.internalUpdate(assetManager, renderPassState);

        final ImpulseRenderPassData renderPassData = (ImpulseRenderPassData) this.getCurrentRenderPassData();
        ICoordinateCalculator yCalculator = renderPassData.getYCoordinateCalculator();
        // The zero-line pixel from the y calculator is the value that internalDraw passes to
        // iterateColumnsAsLines.
        renderPassData.zeroLineCoord = this.getYZeroCoord(yCalculator);
    }

    protected FastImpulseRenderableSeries(ImpulseRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }
}

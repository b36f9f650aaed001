/*
 * Draws an XY series as a polyline through the ISeriesDrawingManager service, followed by point
 * markers. internalUpdate copies the digital-line flag, and whether the NaN draw mode is
 * ClosedLines, into LineRenderPassData, and internalDraw uses those stored copies rather than the
 * live properties. A stroke palette provider switches the single pen for a per-point pen wrapper.
 * Hit testing combines point-marker and line hit providers, and the constructor installs
 * LerpXySeriesInfoProvider as the series info provider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastLineRenderableSeries extends XyRenderableSeriesBase {

    /**
     * Holds the digital-line flag and is built with invalidateElementCallback; its value only
     * reaches drawing after internalUpdate copies it into the render pass data.
     */
    protected final SmartPropertyBoolean isDigitalLineProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback);

    public FastLineRenderableSeries() {
        this(new LineRenderPassData(),
                new CompositeHitProvider(
                        new PointMarkerHitProvider(),
                        new LineHitProvider()),
                new NearestXyPointProvider());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Only the stroke is themed here, set as a weak value to the theme's default line series
        // style.
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultLineSeriesStyle());
    }

    public final boolean isDigitalLine() {
        return isDigitalLineProperty.getValue();
    }

    public final void setIsDigitalLine(boolean value) {
        // Stored as a strong value, unlike the weak value the theme sets on the stroke property.
        isDigitalLineProperty.setStrongValue(value);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        float opacity = this.getOpacity();
        // Returning here, before beginDraw, means zero opacity skips both the line and the point
        // markers.
        if (opacity == 0f) {
            return;
        }

        PenStyle strokeSty = this.getStrokeStyle();
        // A null or hidden stroke also returns before markers are drawn, so a line series with an
        // invisible stroke shows no markers.
        if (strokeSty == null || !strokeSty.isVisible()) {
            return;
        }

        LineRenderPassData renderData = (LineRenderPassData) renderPassData;

        IDrawingContext context = RenderConstants.getPolylineContext();

        IPen2D pen = assetManager.createPen(strokeSty, opacity);

        ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, renderData);

        // Both flags are read from the render data snapshot taken at the last update, so a
        // property change takes effect only after the next update.
        boolean digitalLine = renderData.isDigitalLine;
        boolean closeGaps = renderData.closeGaps;
        IPaletteProvider pp = this.getPaletteProvider();
        // Only a stroke palette provider is used; other provider types fall through to the single
        // pen.
        if (pp instanceof IStrokePaletteProvider) {
            IStrokePaletteProvider strokeProvider = (IStrokePaletteProvider) pp;

            seriesDrawingManager.iterateLines(context,
                    new PalettePen2D(assetManager, pen),
                    renderData.xCoords,
                    renderData.yCoords,
                    strokeProvider,
                    digitalLine, closeGaps);
        } else {
            // Without a palette provider the whole polyline uses one pen, with the same
            // digital-line and gap flags.
            seriesDrawingManager.iterateLines(context, pen, renderData.xCoords, renderData.yCoords, digitalLine, closeGaps);
        }

        seriesDrawingManager.endDraw();

        // Markers are drawn after endDraw, on the same pixel coordinates as the line.
        drawPointMarkers(renderContext, assetManager, renderData.xCoords, renderData.yCoords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        final LineRenderPassData renderPassData = (LineRenderPassData) this.getCurrentRenderPassData();
        renderPassData.isDigitalLine = this.isDigitalLine();
        // closeGaps is true only for LineDrawMode.ClosedLines; any other mode passes false to
        // iterateLines.
        renderPassData.closeGaps = this.getDrawNaNAs() == LineDrawMode.ClosedLines;
    }

    protected FastLineRenderableSeries(LineRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);

        // Replaces the series info provider that the base set, after the base constructor has run.
        setSeriesInfoProvider(new LerpXySeriesInfoProvider());
    }
}

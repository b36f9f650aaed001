/*
 * Draws a mountain series: an area filled through iterateMountainArea using a zero-line pixel
 * coordinate, then an outline over the same points through iterateLines, then point markers.
 * internalUpdate computes the zero-line coordinate, copies the digital-line flag and sets
 * closeGaps when the NaN draw mode is ClosedLines, storing all three in MountainRenderPassData for
 * internalDraw to read. Fill and stroke palette providers are checked independently, so one
 * provider can colour both. Hit testing combines mountain, point-marker and line hit providers,
 * and the constructor installs LerpXySeriesInfoProvider as the series info provider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.MountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastMountainRenderableSeries extends BaseMountainRenderableSeries {

    /**
     * Holds the digital-line flag, built with invalidateElementCallback; internalUpdate copies it
     * into the render data before it affects drawing.
     */
    protected final SmartPropertyBoolean isDigitalLineProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback);

    public FastMountainRenderableSeries() {
        // Three hit providers are combined because the series draws an area, markers and an
        // outline line.
        this(new MountainRenderPassData(),
                new CompositeHitProvider(
                        new MountainHitProvider(),
                        new PointMarkerHitProvider(),
                        new LineHitProvider()),
                new NearestXyPointProvider());
    }

    public final boolean isDigitalLine() {
        return isDigitalLineProperty.getValue();
    }

    public final void setIsDigitalLine(boolean value) {
        isDigitalLineProperty.setStrongValue(value);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        float opacity = this.getOpacity();
        if (opacity == 0f) {
            return;
        }

        PenStyle strokeSty = this.getStrokeStyle();
        BrushStyle areaSty = this.getAreaStyle();
        // Drawing goes ahead when either the stroke or the area style is non-null and visible; it
        // returns only when both are missing or hidden.
        if (strokeSty == null || !strokeSty.isVisible()) {
            if (areaSty == null || !areaSty.isVisible()) {
                return;
            }
        }
        // The cast relies on the render pass data being the MountainRenderPassData type that the
        // constructors accept.
        MountainRenderPassData renderData = (MountainRenderPassData) renderPassData;

        ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, renderData);

        // The area context is used for the fill, and the variable is reused for the polyline
        // context further down.
        IDrawingContext context = RenderConstants.getAreaContext();

        IBrush2D brush = assetManager.createBrush(areaSty, getAreaBrushMappingMode(), opacity);

        // Both flags come from the render data snapshot, so fill and outline follow the same
        // stepping and gap rule.
        boolean digitalLine = renderData.isDigitalLine;
        boolean closeGaps = renderData.closeGaps;

        IPaletteProvider pp = this.getPaletteProvider();
        // The zero-line pixel set in internalUpdate is passed to iterateMountainArea with the
        // coordinates.
        float zeroLineCoord = renderData.zeroLineCoord;
        // The fill palette is checked with its own instanceof, independent of the stroke check
        // below, so one provider may implement both interfaces.
        if (pp instanceof IFillPaletteProvider) {
            IFillPaletteProvider fillProvider = (IFillPaletteProvider) pp;

            seriesDrawingManager.iterateMountainArea(context,
                    new FillBrushCallback(assetManager, brush),
                    renderData.xCoords,
                    renderData.yCoords,
                    fillProvider,
                    digitalLine, closeGaps, zeroLineCoord);
        } else {
            seriesDrawingManager.iterateMountainArea(context, brush, renderData.xCoords, renderData.yCoords, digitalLine, closeGaps, zeroLineCoord);
        }

        // The outline is drawn after the area, in the polyline context, with the same coordinates
        // and flags.
        context = RenderConstants.getPolylineContext();
        IPen2D pen = assetManager.createPen(strokeSty, opacity);

        // Only a stroke palette provider recolours the outline; otherwise the single pen is used.
        if (pp instanceof IStrokePaletteProvider) {
            IStrokePaletteProvider strokeProvider = (IStrokePaletteProvider) pp;

            seriesDrawingManager.iterateLines(context,
                    new PalettePen2D(assetManager, pen),
                    renderData.xCoords,
                    renderData.yCoords,
                    strokeProvider,
                    digitalLine, closeGaps);
        } else {
            seriesDrawingManager.iterateLines(context, pen, renderData.xCoords, renderData.yCoords, digitalLine, closeGaps);
        }

        seriesDrawingManager.endDraw();

        // Markers are drawn after endDraw, on the same pixel coordinates as the area and outline.
        drawPointMarkers(renderContext, assetManager, renderData.xCoords, renderData.yCoords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        // The base update runs first; the zero line and both flags are then written to the current
        // render pass data.
        super.internalUpdate(assetManager, renderPassState);

        final MountainRenderPassData renderPassData = (MountainRenderPassData) this.getCurrentRenderPassData();
        ICoordinateCalculator yCalculator = renderPassData.getYCoordinateCalculator();
        renderPassData.zeroLineCoord = this.getYZeroCoord(yCalculator);

        renderPassData.isDigitalLine = this.isDigitalLine();
        // closeGaps is true only for LineDrawMode.ClosedLines; any other mode passes false to both
        // the area and the line drawing.
        renderPassData.closeGaps = this.getDrawNaNAs() == LineDrawMode.ClosedLines;
    }

    protected FastMountainRenderableSeries(MountainRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);

        // Replaces the series info provider that the base set, after the base constructor has run.
        setSeriesInfoProvider(new LerpXySeriesInfoProvider());
    }
}

/*
 * Renders a filled mountain series whose top edge is drawn as cubic curve segments, then draws its
 * outline and point markers. internalUpdate stores the pixel coordinate of Y = 0 in the
 * SplineMountainRenderPassData, and internalDraw reads that value back as the base of the fill, so
 * both methods must work on the same pass-data object. Drawing runs between beginDraw and endDraw
 * on the ISeriesDrawingManager service. The area pass runs first and the line pass second, and
 * each one passes xCoords/yCoords together with the paired xa/ya and xb/yb arrays. A palette
 * provider can switch either pass from one shared brush or pen to per-point colours.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.utility.DefaultBezierControlPointsProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineMountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineLineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineMountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SplineXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class SplineMountainRenderableSeries extends BaseMountainRenderableSeries
{

	public SplineMountainRenderableSeries()
	{
		// The default wiring builds the pass data with a DefaultBezierControlPointsProvider and
		// joins the area, point-marker and line hit providers in one CompositeHitProvider.
		this(new SplineMountainRenderPassData(new DefaultBezierControlPointsProvider()),
				new CompositeHitProvider(new SplineMountainHitProvider(), new PointMarkerHitProvider(), new SplineLineHitProvider()),
				new NearestXyPointProvider());
	}

	protected SplineMountainRenderableSeries(SplineMountainRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider)
	{
		super(renderPassData, hitProvider, nearestPointProvider);

		// This runs after super, so it replaces any series info provider the base constructor may
		// have set.
		setSeriesInfoProvider(new SplineXySeriesInfoProvider());
	}

	@Override
	protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, ISeriesRenderPassData renderPassData)
	{
		final float seriesOpacity = getOpacity();
		// An opacity of exactly zero skips everything, including the point markers, because the
		// return comes before drawPointMarkers.
		if (seriesOpacity == 0f)
		{
			return;
		}

		final PenStyle strokeStyle = getStrokeStyle();
		final BrushStyle areaStyle = getAreaStyle();

		// The method returns only when neither the stroke nor the area would show; if either one
		// is visible, both passes still run.
		if ((strokeStyle == null || !strokeStyle.isVisible()) && (areaStyle == null || !areaStyle.isVisible()))
		{
			return;
		}

		// The cast assumes the pass data is a SplineMountainRenderPassData, as the constructors
		// supply; any other type throws ClassCastException.
		final SplineMountainRenderPassData typedRenderPassData = (SplineMountainRenderPassData) renderPassData;
		final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
		drawingManager.beginDraw(renderContext, typedRenderPassData);

		// The provider is declared outside the area block so that the line pass reuses the same
		// lookup.
		final IPaletteProvider paletteProvider;

		{
			final IDrawingContext context = RenderConstants.areaContext();
			final IBrush2D areaBrush = assetManager.createBrush(areaStyle, getAreaBrushMappingMode(), seriesOpacity);
			paletteProvider = getPaletteProvider();

			float zeroLineCoord = typedRenderPassData.zeroLineCoord;

			// A provider that implements IFillPaletteProvider gets per-point fill colours through
			// FillBrushCallback, which wraps areaBrush. Any other provider, or null, fails
			// instanceof and uses the single brush.
			if (paletteProvider instanceof IFillPaletteProvider)
			{
				final IFillPaletteProvider fillPaletteProvider = (IFillPaletteProvider) paletteProvider;

				drawingManager.iterateCubicMountainArea(context, new FillBrushCallback(assetManager, areaBrush),
						typedRenderPassData.xCoords, typedRenderPassData.yCoords,
						typedRenderPassData.xaCoords, typedRenderPassData.yaCoords,
						typedRenderPassData.xbCoords, typedRenderPassData.ybCoords,
						fillPaletteProvider,
						zeroLineCoord);
			}
			else
			{
				drawingManager.iterateCubicMountainArea(context, areaBrush, typedRenderPassData.xCoords, typedRenderPassData.yCoords,
						typedRenderPassData.xaCoords, typedRenderPassData.yaCoords,
						typedRenderPassData.xbCoords, typedRenderPassData.ybCoords,
						zeroLineCoord);
			}
		}

		{
			final IDrawingContext context = RenderConstants.lineContext();
			final IPen2D strokePen = assetManager.createPen(strokeStyle, seriesOpacity);

			// This check is independent of the fill check, so a provider that implements both
			// interfaces colours the fill and the stroke.
			if (paletteProvider instanceof IStrokePaletteProvider)
			{
				final IStrokePaletteProvider strokePaletteProvider = (IStrokePaletteProvider) paletteProvider;

				drawingManager.iterateCubicLines(context, new PalettePen2D(assetManager, strokePen),
						typedRenderPassData.xCoords, typedRenderPassData.yCoords,
						typedRenderPassData.xaCoords, typedRenderPassData.yaCoords,
						typedRenderPassData.xbCoords, typedRenderPassData.ybCoords,
						strokePaletteProvider);
			}
			else
			{
				drawingManager.iterateCubicLines(context, strokePen,
						typedRenderPassData.xCoords, typedRenderPassData.yCoords,
						typedRenderPassData.xaCoords, typedRenderPassData.yaCoords,
						typedRenderPassData.xbCoords, typedRenderPassData.ybCoords);
			}
		}

		// endDraw comes before drawPointMarkers, so the markers are drawn after both passes and
		// outside the begin/end block.
		drawingManager.endDraw();

		drawPointMarkers(renderContext, assetManager, typedRenderPassData.xCoords, typedRenderPassData.yCoords);
	}

	@Override
	protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderState)
	{
		super.internalUpdate(assetManager, renderState);

		SplineMountainRenderPassData typedRenderPassData = (SplineMountainRenderPassData) getCurrentRenderPassData();
		// This is computed from the pass data's own Y coordinate calculator after
		// super.internalUpdate has run, so the fill base follows the current axis state.
		typedRenderPassData.zeroLineCoord = getYZeroCoord(typedRenderPassData.getYCoordinateCalculator());
	}
}

/*
 * Draws one band of a stacked mountain chart. It fills the area between prevSeriesYCoords and this
 * series' yCoords, then strokes a line along yCoords, then draws point markers. internalUpdate
 * copies the digital-line setting into StackedMountainRenderPassData and sets closeGaps to false,
 * and internalDraw reads both values from that object. A visibility listener sets
 * renderPassDataDirty so that the next check forces a render-pass-data update.
 * internalUpdateRenderPassData clears the flag once the base update finishes.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedMountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedMountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class StackedMountainRenderableSeries extends BaseMountainRenderableSeries implements IStackedRenderableSeries
{
	/**
	 * The property holds the digital-line flag and is created with invalidateElementCallback. The
	 * flag reaches drawing only when internalUpdate copies it into the pass data.
	 */
	protected final SmartPropertyBoolean isDigitalLineProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback);

	public StackedMountainRenderableSeries()
	{
		this(new StackedMountainRenderPassData(), new StackedMountainHitProvider(), new NearestXyPointProvider());
	}

	protected StackedMountainRenderableSeries(StackedMountainRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider)
	{
		super(renderPassData, hitProvider, nearestPointProvider);
		// Showing or hiding the series sets the dirty flag, so the next update check requests
		// fresh stacked pass data whatever the calculators say.
		addIsVisibleChangeListener(new RenderableSeriesChangeListener()
		{
			@Override
			public void onRenderableSeriesChanged(IRenderableSeriesCore sender)
			{
				renderPassDataDirty = true;
			}
		});
	}

	/**
	 * The field is volatile so that a write from the listener is seen by the thread that next
	 * checks or clears it.
	 */
	private volatile boolean renderPassDataDirty;

	@Override
	public final boolean hasValidRenderPassData()
	{
		return getCurrentRenderPassData().isValid();
	}

	@Override
	protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, ISeriesRenderPassData renderPassData)
	{
		final float seriesOpacity = getOpacity();
		// An opacity of exactly zero skips both passes and the point markers.
		if (seriesOpacity == 0f)
		{
			return;
		}

		final PenStyle strokeStyle = getStrokeStyle();
		final BrushStyle areaStyle = getAreaStyle();

		// The method returns only when both the stroke and the area are absent or invisible;
		// otherwise both passes run.
		if ((strokeStyle == null || !strokeStyle.isVisible()) && (areaStyle == null || !areaStyle.isVisible()))
		{
			return;
		}

		final StackedMountainRenderPassData typedRenderPassData = (StackedMountainRenderPassData) renderPassData;
		final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
		drawingManager.beginDraw(renderContext, typedRenderPassData);

		final IPaletteProvider paletteProvider;

		{
			final IDrawingContext context = RenderConstants.areaContext();
			final IBrush2D areaBrush = assetManager.createBrush(areaStyle, getAreaBrushMappingMode(), seriesOpacity);
			final boolean isDigitalLine = typedRenderPassData.isDigitalLine;
			final boolean closeGaps = typedRenderPassData.closeGaps;
			// stackX is always false here, so the band is stacked in Y only, against
			// prevSeriesYCoords.
			final boolean stackX = false;

			// The provider is fetched here for the line pass only; the area pass always uses
			// areaBrush, so no fill palette is applied in this series.
			paletteProvider = getPaletteProvider();

			// The same areaBrush is passed for both brush arguments, so one colour fills the whole
			// band.
			drawingManager.iterateBandArea(context, areaBrush, areaBrush, typedRenderPassData.xCoords, typedRenderPassData.yCoords, typedRenderPassData.prevSeriesYCoords,
					isDigitalLine, closeGaps, stackX);
		}

		{
			final IDrawingContext context = RenderConstants.lineContext();
			final IPen2D strokePen = assetManager.createPen(strokeStyle, seriesOpacity);
			final boolean isDigitalLine = typedRenderPassData.isDigitalLine;
			final boolean closeGaps = typedRenderPassData.closeGaps;

			// Only a stroke palette changes the drawing; a provider without
			// IStrokePaletteProvider, or a null provider, leaves the plain pen.
			if (paletteProvider instanceof IStrokePaletteProvider)
			{
				final IStrokePaletteProvider strokePaletteProvider = (IStrokePaletteProvider) paletteProvider;

				drawingManager.iterateLines(context, new PalettePen2D(assetManager, strokePen), typedRenderPassData.xCoords, typedRenderPassData.yCoords, strokePaletteProvider,
						isDigitalLine, closeGaps);
			}
			else
			{
				// The outline follows yCoords only, so the lower edge taken from the previous
				// series gets no line here.
				drawingManager.iterateLines(context, strokePen, typedRenderPassData.xCoords, typedRenderPassData.yCoords, isDigitalLine, closeGaps);
			}
		}

		drawingManager.endDraw();

		// The markers are drawn after endDraw, once both passes are done, at this series' own
		// yCoords.
		drawPointMarkers(renderContext, assetManager, typedRenderPassData.xCoords, typedRenderPassData.yCoords);
	}

	@Override
	protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderState)
	{
		super.internalUpdate(assetManager, renderState);

		StackedMountainRenderPassData typedRenderPassData = (StackedMountainRenderPassData) getCurrentRenderPassData();
		typedRenderPassData.isDigitalLine = isDigitalLine();
		// closeGaps is reset to false on every update, so both draw passes always receive false
		// for it.
		typedRenderPassData.closeGaps = false;
	}

	@Override
	protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception
	{
		super.internalUpdateRenderPassData(renderPassData, dataSeries, resamplingMode, resamplerFactory);
		// The flag is cleared only after the base update returns; if that update throws, the flag
		// stays set and another update is requested.
		renderPassDataDirty = false;
	}

	public final boolean isDigitalLine()
	{
		return isDigitalLineProperty.getValue();
	}

	@Override
	protected boolean isUpdateOfRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize)
	{
		// The dirty flag is ORed in, so a visibility change forces an update even when the base
		// check sees no change.
		return super.isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, viewportSize) || this.renderPassDataDirty;
	}

	@Override
	public boolean isUpdateOfStackedRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize)
	{
		return isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, viewportSize);
	}

	public final void setIsDigitalLine(boolean isDigitalLine)
	{
		// The new value reaches the pass data, and so the drawing, at the next internalUpdate.
		isDigitalLineProperty.setStrongValue(isDigitalLine);
	}
}

/*
 * Draws one layer of a stacked column chart, with each column spanning from prevSeriesYCoords to
 * this series' yCoords. It also implements the IStackedColumnRenderableSeries methods.
 * shiftColumnCenters moves the X pixels so that collocated columns sit side by side.
 * updateColumnPixelWidth stores the width that internalDraw uses to choose between line-only
 * columns and filled, outlined columns. A visibility-change listener sets renderPassDataDirty,
 * which forces the next render-pass-data update. internalUpdateRenderPassData clears that flag and
 * records the stroke thickness.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestStackedColumnPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class StackedColumnRenderableSeries extends BaseColumnRenderableSeries implements IStackedColumnRenderableSeries
{
	public StackedColumnRenderableSeries()
	{
		this(new StackedColumnRenderPassData(), new StackedColumnHitProvider(), new NearestStackedColumnPointProvider());
	}

	protected StackedColumnRenderableSeries(StackedColumnRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider)
	{
		super(renderPassData, hitProvider, nearestPointProvider);
		// Showing or hiding the series marks the pass data dirty, so
		// isUpdateOfRenderPassDataRequired reports true at the next check even if the calculators
		// and viewport are unchanged.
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
	 * The field is volatile so that a write from the listener is visible to whichever thread next
	 * runs the update check or clears the flag.
	 */
	private volatile boolean renderPassDataDirty;

	@Override
	public IDataSeries getFirstDataSeries()
	{
		// A lone column series is its own first series, so both accessors return this series' own
		// data series and current pass data.
		return getDataSeries();
	}

	@Override
	public ISeriesRenderPassData getFirstRenderPassData()
	{
		return getCurrentRenderPassData();
	}

	@Override
	public final boolean hasValidRenderPassData()
	{
		return getCurrentRenderPassData().isValid();
	}

	@Override
	protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData)
	{
		final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
		final StackedColumnRenderPassData typedRenderPassData = (StackedColumnRenderPassData) renderPassData;
		drawingManager.beginDraw(renderContext, renderPassData);

		// Fast mode covers any width of at most one pixel, and also NaN, because !(NaN > 1) is
		// true. For example, 0.8 px draws thin lines and 1.5 px draws filled columns.
		final boolean fastMode = !(typedRenderPassData.columnPixelWidth > 1.f);

		if (fastMode)
		{
			final float seriesOpacity = getOpacity();
			// With zero opacity nothing is drawn in either mode, but beginDraw and endDraw still
			// run.
			if (seriesOpacity != 0f)
			{
				final PenStyle strokeStyle = getStrokeStyle();

				if (strokeStyle != null && strokeStyle.isVisible())
				{
					final IPen2D strokePen = assetManager.createPen(strokeStyle, seriesOpacity);
					final IDrawingContext context = RenderConstants.columnLineContext();
					final IPaletteProvider paletteProvider = getPaletteProvider();

					if (paletteProvider != null)
					{
						// Any non-null provider routes through the PalettePen2D overload with the
						// provider viewed as IStrokePaletteProvider through Guard.as; only a null
						// provider uses the plain pen.
						final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
						drawingManager.iterateStackedColumnsAsLines(context, new PalettePen2D(assetManager, strokePen),
								typedRenderPassData.xCoords, typedRenderPassData.yCoords,
								typedRenderPassData.prevSeriesYCoords, strokePaletteProvider);
					}
					else
					{
						drawingManager.iterateStackedColumnsAsLines(context, strokePen,
								typedRenderPassData.xCoords, typedRenderPassData.yCoords,
								typedRenderPassData.prevSeriesYCoords);
					}
				}
			}
		}
		else
		{
			final float seriesOpacity = getOpacity();
			if (seriesOpacity != 0f)
			{
				final PenStyle strokeStyle = getStrokeStyle();
				final BrushStyle fillBrushStyle = getFillBrushStyle();

				// Unlike fast mode, this path needs both styles to be non-null and at least one of
				// them visible, so a null fill style skips drawing even when the stroke is
				// visible.
				if (strokeStyle != null && fillBrushStyle != null && (strokeStyle.isVisible() || fillBrushStyle.isVisible()))
				{
					float strokeThickness = strokeStyle.thickness;

					// The stroke thickness is taken off the slot width. For example, a 10 px
					// columnPixelWidth with a 2 px stroke gives a columnWidth of 8.
					float columnWidthWithoutStroke = typedRenderPassData.columnPixelWidth - strokeThickness;
					float columnWidth = columnWidthWithoutStroke;

					final IPen2D strokePen = assetManager.createPen(strokeStyle, seriesOpacity);
					final IBrush2D fillBrush = assetManager.createBrush(fillBrushStyle, getFillBrushMappingMode(), seriesOpacity);
					final IDrawingContext strokeContext = RenderConstants.columnStrokeContext();
					final IDrawingContext fillContext = RenderConstants.columnFillContext();

					final IPaletteProvider paletteProvider = getPaletteProvider();
					// As in fast mode, any non-null provider uses the palette overload, with
					// stroke and fill views each obtained through Guard.as.
					if (paletteProvider != null)
					{
						final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
						final IFillPaletteProvider fillPaletteProvider = Guard.as(paletteProvider, IFillPaletteProvider.class);
						drawingManager.iterateStackedColumns(fillContext, new FillBrushCallback(assetManager, fillBrush), strokeContext, new PalettePen2D(assetManager, strokePen),
								typedRenderPassData.xCoords, typedRenderPassData.yCoords,
								typedRenderPassData.prevSeriesYCoords, strokePaletteProvider, fillPaletteProvider, columnWidth);
					}
					else
					{
						drawingManager.iterateStackedColumns(fillContext, fillBrush, strokeContext, strokePen,
								typedRenderPassData.xCoords, typedRenderPassData.yCoords,
								typedRenderPassData.prevSeriesYCoords, columnWidth);
					}
				}
			}
		}

		// Every path reaches this call, so each beginDraw is paired with endDraw even when nothing
		// was drawn.
		drawingManager.endDraw();
	}

	@Override
	protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception
	{
		super.internalUpdateRenderPassData(renderPassData, dataSeries, resamplingMode, resamplerFactory);

		final StackedSeriesRenderPassData typedRenderPassData = (StackedSeriesRenderPassData) renderPassData;
		// The current stroke thickness is copied in after the base update fills the pass data, so
		// getStrokeStyle() must not return null here.
		typedRenderPassData.strokeThickness = getStrokeStyle().thickness;
		// The flag is cleared only after the base update returns; if that update throws, the flag
		// stays set and the next check asks for another update.
		renderPassDataDirty = false;
	}

	@Override
	protected boolean isUpdateOfRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize)
	{
		// The dirty flag is ORed in, so a visibility change forces an update even when the base
		// check finds nothing new.
		return super.isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, viewportSize) || renderPassDataDirty;
	}

	@Override
	public boolean isUpdateOfStackedRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize)
	{
		// This is a public entry to the protected check, so outside callers get the same answer,
		// including the dirty flag.
		return isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, viewportSize);
	}

	@Override
	public final void shiftColumnCenters(int[] seriesCollocatedCount, int[] seriesCollocatedIndex, float xStep, float groupSpacing)
	{
		// This works on the current pass data, not on a parameter, and both index arrays need at
		// least xCoords.size() entries.
		final StackedColumnRenderPassData typedRenderPassData = (StackedColumnRenderPassData) getCurrentRenderPassData();
		final FloatValues xValues = typedRenderPassData.xCoords;
		final int size = xValues.size();

		float[] xs = xValues.getItemsArray();

		// moves each column centre to its slot within the group of collocated columns
		for (int i = 0; i < size; i++)
		{
			final double currentX = xs[i];

			final int seriesIndex = seriesCollocatedIndex[i];
			final int c = seriesCollocatedCount[i];

			// The sum starts at the left edge of a group that is c·xStep + (c−1)·groupSpacing wide
			// and centred on currentX. It then steps seriesIndex slots of xStep+groupSpacing and
			// adds half a column to land on that column's centre. For example, c=3, xStep=10,
			// groupSpacing=2 and currentX=100 give 88, 100 and 112 for indices 0, 1 and 2. With
			// c=1 and index 0, the X value is unchanged.
			final float shifted = (float) (currentX - c * xStep / 2f - (c - 1) * groupSpacing / 2f + seriesIndex * (xStep + groupSpacing) + xStep * 0.5);

			xs[i] = shifted;
		}
	}

	@Override
	public void updateColumnPixelWidth(float columnPixelWidth)
	{
		final StackedColumnRenderPassData typedRenderPassData = (StackedColumnRenderPassData) getCurrentRenderPassData();
		// The value stored here decides fast mode and the fill width at the next internalDraw.
		typedRenderPassData.columnPixelWidth = columnPixelWidth;
	}
}

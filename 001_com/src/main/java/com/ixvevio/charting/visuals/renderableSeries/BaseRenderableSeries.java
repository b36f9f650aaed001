/*
 * Base for chart series that turns a bound data series into a cached set of render pass data and
 * then draws that cache. Setters for the data series, palette provider, point marker, series info
 * provider and transformation swap in components through the attach helpers and request a redraw.
 * updateRenderPassData rebuilds the cache under its write lock only when data, viewport or
 * coordinate calculators changed, then tells the render pass state which axes' data ranges moved.
 * onDraw and the hit tests read the cache under the read lock. The volatile flags
 * dataSeriesChanged and renderPassDataInvalid carry change notices from observer callbacks to the
 * next update pass.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;
import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeriesCore;
import com.ixvevio.charting.model.dataSeries.IDataSeriesObserver;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.transformation.IRenderPassDataTransformation;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.AttachableHelper;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.NativePointResamplerFactory;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

import java.util.Objects;

/**
 * Subclasses supply the data type check, the cache filling and the actual drawing, while this
 * class handles locking, invalidation, clipping, axis bookkeeping and hit testing.
 */
public abstract class BaseRenderableSeries extends RenderableSeriesCore implements IRenderableSeries, IIxveVioSurfaceProvider, IDataSeriesObserver
{
	protected static final String TAG = "RenderableSeries";
	
	/**
	 * Sets isLicensed2D to true only when the credentials are valid and include the 2D feature;
	 * any other target type is ignored. It runs in the constructor and again on every attach, so
	 * the flag reflects the latest attach.
	 */
	private final static class LicenseValidator extends Credentials implements ILicenseProvider
	{
		@Override
		public void validate(Object target)
		{	
			if (target instanceof BaseRenderableSeries)
			{
				((BaseRenderableSeries)target).isLicensed2D = isLicenseValid() && hasFeature(FEATURE_2D);
			}
		}		
	}
	
	/**
	 * Used by properties whose change must rebuild the cache, not just redraw from it, by routing
	 * through invalidateRenderPassData.
	 */
	protected static class InvalidateRenderPassDataCallback implements IPropertyChangeListener
	{
		private final BaseRenderableSeries series; 
		
		InvalidateRenderPassDataCallback(BaseRenderableSeries series)
		{
			this.series = series;
		}

		@Override
		public void onPropertyChanged()
		{
			series.invalidateRenderPassData();
		}
	}
	
	/**
	 * One shared instance per series; it must be created before the properties below that take it
	 * as their callback.
	 */
	protected final InvalidateRenderPassDataCallback invalidateRenderPassDataCallback = new InvalidateRenderPassDataCallback(this); 
	
	/**
	 * Resampled points are stored in the cache, so a new mode marks the cache invalid; the default
	 * is Auto.
	 */
	protected final SmartProperty<ResamplingMode> resamplingModeProperty = new NotifiableSmartProperty<ResamplingMode>(invalidateRenderPassDataCallback, ResamplingMode.Auto);
	/**
	 * These properties only request a redraw, because they are applied while drawing from the
	 * existing cache.
	 */
	protected final SmartProperty<LineDrawMode> drawNaNAsProperty = new NotifiableSmartProperty<LineDrawMode>(invalidateElementCallback, LineDrawMode.Gaps);
	protected final SmartPropertyDouble zeroLineYProperty =  new NotifiableSmartPropertyDouble(invalidateElementCallback, 0d);

	// This property does not notify the following methods:
	// public void onRenderSurfaceChanged();
	protected final SmartProperty<PenStyle> strokeStyleProperty =  new ObservableSmartProperty<PenStyle>(this::notifyStrokeStyleChanged, SolidPenStyle.DEFAULT_PEN_STYLE);	
	/**
	 * Gives subclasses the old and new stroke style through onStrokeStyleChanged before requesting
	 * the redraw; the casts rely on the property holding only PenStyle values.
	 */
	private void notifyStrokeStyleChanged(Object oldValue, Object newValue)
	{
		onStrokeStyleChanged((PenStyle)oldValue, (PenStyle)newValue);
		invalidateElement();
	}
	
	/**
	 * Both ids start as "DefaultAxisId"; a change only redraws, and the axes actually used are
	 * those passed into updateRenderPassData.
	 */
	protected final SmartProperty<String> xAxisIdProperty = new NotifiableSmartProperty<String>(invalidateElementCallback, "DefaultAxisId");
	protected final SmartProperty<String> yAxisIdProperty = new NotifiableSmartProperty<String>(invalidateElementCallback, "DefaultAxisId");

	/**
	 * Clipping is off by default; when on, onDraw clips to the viewport area from setClipRect.
	 */
	protected final SmartPropertyBoolean clipToBoundsProperty = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);
	
	/**
	 * Reused on every clipped draw so no rectangle is allocated per frame.
	 */
	private final Rect clipRect = new Rect();
	
	/**
	 * Cache owned by this series and refilled in place on each update; its own lock guards every
	 * read and write of it.
	 */
	private final ISeriesRenderPassData renderPassData;
	private final IHitProvider hitProvider;
	private final INearestPointProvider nearestPointProvider;

	private IDataSeries dataSeries;
	
	private IPaletteProvider paletteProvider;
	
	private IPointMarker pointMarker;
	
	private ISeriesInfoProvider seriesInfoProvider;
	
	private IRenderPassDataTransformation renderPassDataTransformation;
	
	private IIxveVioSurface parentSurface;
	
	private IAxis xAxis;
	private IAxis yAxis;

	/**
	 * Set by setDataSeries and onDataSeriesChanged, which may run on another thread than the
	 * render pass; cleared only after axis ranges are notified.
	 */
	private volatile boolean dataSeriesChanged;
	/**
	 * Set by invalidateRenderPassData and cleared in the finally block of updateRenderPassData,
	 * whether the cache was filled or cleared.
	 */
	private volatile boolean renderPassDataInvalid;
	
	/**
	 * Checked in onDraw; while false the series is not drawn at all.
	 */
	private boolean isLicensed2D;
	
	/**
	 * Registers this series under IRenderableSeries in the inherited services container so
	 * attached components can look it up.
	 */
	protected BaseRenderableSeries(ISeriesRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider)
	{
		this.renderPassData = renderPassData;
		this.hitProvider = hitProvider;
		this.nearestPointProvider = nearestPointProvider;
		
		services.registerService(IRenderableSeries.class, this);
		
		(new LicenseValidator()).validate(this);
	}
	
	/**
	 * Empty hook; attachTo calls it when the theme manager returns a provider for the parent
	 * surface's theme.
	 */
	@Override
	public void applyThemeProvider(IThemeProvider theme) 
	{
	}
	
	/**
	 * Requires the container to hold an IIxveVioSurface, because its theme is read without a null
	 * check.
	 */
	@Override
	public void attachTo(IServiceContainer services) 
	{
		super.attachTo(services);
		
		parentSurface = services.getService(IIxveVioSurface.class);
		(new LicenseValidator()).validate(this);
		
		IThemeProvider theme = ThemeManager.getThemeProvider(parentSurface.getTheme());
		if (theme != null)
		{
			applyThemeProvider(theme);
		}
		
		// Components are attached after super.attachTo so they can resolve services through this
		// series; null components are passed too and left to the helper.
		AttachableHelper.tryAttachTo(this, hitProvider);
		AttachableHelper.tryAttachTo(this, nearestPointProvider);
		AttachableHelper.tryAttachTo(this, paletteProvider);
		AttachableHelper.tryAttachTo(this, pointMarker);
		AttachableHelper.tryAttachTo(this, seriesInfoProvider);
		AttachableHelper.tryAttachTo(this, renderPassDataTransformation);
		
		// Drops the old cache and both axis references, so the first update pass after attaching
		// rebuilds and treats the axes as new.
		disposeCachedData();
	}
	
	@Override
	public void detach()
	{
		// Components are detached before parentSurface is cleared and before super.detach, so they
		// can still reach the series' services while detaching.
		AttachableHelper.tryDetachFrom(this, renderPassDataTransformation);
		AttachableHelper.tryDetachFrom(this, paletteProvider);
		AttachableHelper.tryDetachFrom(this, pointMarker);
		AttachableHelper.tryDetachFrom(this, seriesInfoProvider);
		AttachableHelper.tryDetachFrom(this, nearestPointProvider);
		AttachableHelper.tryDetachFrom(this, hitProvider);
		
		parentSurface = null;
		
		super.detach();
		
		// The cache is released last, after the series no longer belongs to a surface.
		disposeCachedData();
	}
	
	/**
	 * Disposal runs under the write lock so no draw or hit test reads the cache while it is torn
	 * down.
	 */
	protected void disposeCachedData()
	{
		final IReadWriteLock rpdLock = renderPassData.getLock();		
		rpdLock.writeLock();
		try
		{
			renderPassData.dispose();
		}
		finally
		{
			rpdLock.writeUnlock();
		}

		xAxis = null;
		yAxis = null;
	}
	
	/**
	 * Helper for subclasses; without a point marker nothing is drawn. If the palette provider also
	 * implements IPointMarkerPaletteProvider, points go through an adapter around the marker's
	 * fill and stroke so colours can vary per point; otherwise every point uses the marker's own
	 * styles. beginDraw and endDraw must bracket the iteration, and the drawing manager comes from
	 * the services.
	 */
	protected final void drawPointMarkers(IRenderContext2D renderContext, IAssetManager2D assetManager, FloatValues pointValuesX, FloatValues pointValuesY)
	{
		IPointMarker pointMarker = getPointMarker();
		if (pointMarker != null)
		{
			IPaletteProvider pp = getPaletteProvider();
			PointMarkerDrawContext markerDrawContext = new PointMarkerDrawContext(assetManager, pointMarker, getOpacity());
			ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
			FillStrokeStyles fillStrokeStyles = new FillStrokeStyles(pointMarker.getFillStyle(), pointMarker.getStrokeStyle());
			drawingManager.beginDraw(renderContext, renderPassData);
			if (pp instanceof IPointMarkerPaletteProvider)
			{
				drawingManager.iteratePoints(markerDrawContext, new PaletteIterationAdapter(fillStrokeStyles), pointValuesX, pointValuesY, (IPointMarkerPaletteProvider)pp);
			}
			else
			{
				drawingManager.iteratePoints(markerDrawContext, fillStrokeStyles, pointValuesX, pointValuesY);	
			}
			drawingManager.endDraw();
		}
	}
	
	/**
	 * Returns null while detached, since the context comes from the parent surface.
	 */
	@Override
	public final Context getContext()
	{
		final IContextProvider contextProvider = parentSurface;
		return contextProvider != null ? contextProvider.getContext() : null;
	}
	
	@Override
	public final IIxveVioSurface getParentSurface()
	{
		return parentSurface;
	}
	
	@Override
	public final IAxis getXAxis()
	{
		return xAxis;
	}
	
	@Override
	public final IAxis getYAxis()
	{
		return yAxis;
	}
	
	/**
	 * Setting the same instance does nothing. Only a redraw is requested, because the
	 * transformation is applied in onDraw and told of new cache data in updateRenderPassData.
	 */
	@Override
	public final void setRenderPassDataTransformation(IRenderPassDataTransformation value)
	{
		if (renderPassDataTransformation != value)
		{
			AttachableHelper.tryDetachFrom(this, renderPassDataTransformation);
			
			renderPassDataTransformation = value;
			
			AttachableHelper.tryAttachTo(this, value);
			
			invalidateElement();
		}
	}
	
	@Override
	public final IRenderPassDataTransformation getRenderPassDataTransformation()
	{
		return renderPassDataTransformation;
	}
	
	@Override
	public final IDataSeries getDataSeries() 
	{
		return dataSeries;
	}
	
	@Override
	public final IReadWriteLock getRenderPassDataLock()
	{
		return renderPassData.getLock();
	}
	
	/**
	 * Requires a data series to be set; with none this dereferences null.
	 */
	@Override
	public final IReadWriteLock getDataSeriesLock()
	{
		return dataSeries.getLock();
	}
	
	@Override
	public final ISeriesRenderPassData getCurrentRenderPassData()
	{
		return renderPassData;
	}
	
	@Override
	public final String getYAxisId() 
	{
		return yAxisIdProperty.getValue();
	}

	/**
	 * Changing either axis id only redraws; the axis objects change when the next update pass
	 * receives different axes.
	 */
	@Override
	public final void setYAxisId(String yAxisId) 
	{
		this.yAxisIdProperty.setStrongValue(yAxisId);
	}

	@Override
	public final String getXAxisId()
	{
		return xAxisIdProperty.getValue();
	}

	@Override
	public final void setXAxisId(String xAxisId) 
	{
		this.xAxisIdProperty.setStrongValue(xAxisId);
	}

	/**
	 * Uses the stroke colour, or -1 when no stroke style is set.
	 */
	@Override
	public int getSeriesColor()
	{
		PenStyle stroke = getStrokeStyle();
		return stroke != null ? stroke.getColor() : -1;
	}

	@Override
	public final void setStrokeStyle(PenStyle strokeStyle)
	{
		strokeStyleProperty.setStrongValue(strokeStyle);
	}
	
	@Override
	public final PenStyle getStrokeStyle() 
	{
		return strokeStyleProperty.getValue();
	}
	
	/**
	 * Same swap pattern as the other component setters: no-op for the same instance, otherwise
	 * detach old, attach new, redraw.
	 */
	@Override
	public final void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider) 
	{
		if (this.seriesInfoProvider != seriesInfoProvider)
		{
			AttachableHelper.tryDetachFrom(this, this.seriesInfoProvider);
			this.seriesInfoProvider = seriesInfoProvider;
			AttachableHelper.tryAttachTo(this, seriesInfoProvider);
			invalidateElement();
		}
	}

	@Override
	public final ISeriesInfoProvider getSeriesInfoProvider() 
	{
		return seriesInfoProvider;
	}
	
	@Override
	public final void setPaletteProvider(IPaletteProvider paletteProvider)
	{
		if (this.paletteProvider != paletteProvider)
		{
			AttachableHelper.tryDetachFrom(this, this.paletteProvider);
			this.paletteProvider = paletteProvider;
			AttachableHelper.tryAttachTo(this, paletteProvider);
			invalidateElement();
		}
	}

	@Override
	public final IPaletteProvider getPaletteProvider() 
	{
		return paletteProvider;
	}
	
	@Override
	public final void setPointMarker(IPointMarker pointMarker)
	{
		if (this.pointMarker != pointMarker)
		{
			AttachableHelper.tryDetachFrom(this, this.pointMarker);
			this.pointMarker = pointMarker;
			AttachableHelper.tryAttachTo(this, pointMarker);
			invalidateElement();
		}
	}

	@Override
	public final IPointMarker getPointMarker()
	{
		return pointMarker;
	}
	
	/** Specifies whether one creates gaps in a rendered line at points that are NaN (not a number). */
	public final void setDrawNaNAs(LineDrawMode value)
	{
		drawNaNAsProperty.setStrongValue(value);
	}
	
	/** @see #setDrawNaNAs(LineDrawMode) */
	public final LineDrawMode getDrawNaNAs()
	{
		return drawNaNAsProperty.getValue();
	}

	/** 
	 * The zero-line Y coordinate.
	 * By default this is 0.0
	 */
	public final void setZeroLineY(double value)
	{
		zeroLineYProperty.setStrongValue(value);		
	}
	
	/** @see #setZeroLineY(double) */
	public final double getZeroLineY()
	{
		return zeroLineYProperty.getValue();		
	}

	/** Converts the zero-line Y value into a coordinate. */
	protected float getYZeroCoord(ICoordinateCalculator yCalculator)
	{
		return yCalculator.getCoordinate(getZeroLineY());
	}

	/**
     * Sets the resampling mode used when updating the render pass data of the series.
     */
	@Override
	public void setResamplingMode(ResamplingMode value)
	{
		resamplingModeProperty.setStrongValue(value);
	}

	/**
     * @see #setResamplingMode(ResamplingMode)
     */
	@Override
	public final ResamplingMode getResamplingMode()
	{
		return resamplingModeProperty.getValue();
	}

	/**
	 * Same instance returns early. A wrong type throws before any state changes. The observer
	 * moves from the old series to the new one so only the current series notifies this one. Null
	 * is accepted and leaves the series without data, after which the next update clears the
	 * cache.
	 */
	@Override
	public final void setDataSeries(IDataSeries dataSeries) 
	{
		if (this.dataSeries == dataSeries) return;
		
		if (dataSeries != null && !isOfValidType(dataSeries))
			throw new UnsupportedOperationException(String.format("%s is not valid DataSeries type", dataSeries.getClass().getSimpleName()));
		
		if (this.dataSeries != null) this.dataSeries.removeObserver(this);
		this.dataSeries = dataSeries;
		this.dataSeriesChanged = true;
		if (this.dataSeries != null) this.dataSeries.addObserver(this);
		
		invalidateElement();
	}
	
	protected abstract boolean isOfValidType(IDataSeries dataSeries);	
	
	public final boolean getClipToBounds()
	{
		return clipToBoundsProperty.getValue();
	}
	
	public final void setClipToBounds(boolean isEnabled)
	{
		clipToBoundsProperty.setStrongValue(isEnabled);
	}
	
	/**
	 * Fills the given rectangle in pixels from each calculator's offset and viewport size.
	 * Horizontal example: x offset 10 and size 200, y offset 5 and size 100, give left 10, top 5,
	 * right 210, bottom 105. For vertical charts the x axis runs down the screen, so the roles of
	 * the calculators swap.
	 */
	protected void setClipRect(Rect clipRect)
	{
		ICoordinateCalculator xCoordCalc = renderPassData.getXCoordinateCalculator();
		ICoordinateCalculator yCoordCalc = renderPassData.getYCoordinateCalculator();

		if (renderPassData.isVerticalChart())
		{
			clipRect.left = yCoordCalc.getCoordinatesOffset();
			clipRect.top = xCoordCalc.getCoordinatesOffset();
			clipRect.right = clipRect.left + yCoordCalc.getViewportDimension();
			clipRect.bottom = clipRect.top + xCoordCalc.getViewportDimension();
		}
		else
		{
			clipRect.left = xCoordCalc.getCoordinatesOffset();
			clipRect.top = yCoordCalc.getCoordinatesOffset();
			clipRect.right = clipRect.left + xCoordCalc.getViewportDimension();
			clipRect.bottom = clipRect.top + yCoordCalc.getViewportDimension();
		}
	}
	
	/**
	 * Both the cache and the series state must be valid; onDraw checks this under the read lock.
	 */
	@Override
	public boolean isValidForDrawing() 
	{
		return renderPassData.isValid() && isValidForUpdate();
	}
	
	/**
	 * Needs a data series holding values and a visible series.
	 */
	@Override
	public boolean isValidForUpdate()
	{
		return (dataSeries != null && dataSeries.getHasValues()) && getIsVisible();		
	}	
	
	@Override
	public final boolean hasDataSeries()
	{
		return dataSeries != null;
	}
	
	protected void onStrokeStyleChanged(PenStyle oldValue, PenStyle newValue)
	{		
	}
	
	protected abstract void internalUpdateRenderPassData(ISeriesRenderPassData destination, IDataSeries<?,?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception;

	protected abstract void internalDraw(IRenderContext2D renderContext2D, IAssetManager2D assetManager2D, ISeriesRenderPassData renderPassData);
	
	/**
	 * Only the point marker is forwarded; the field is read once into a local so a concurrent
	 * setPointMarker cannot change it between check and call.
	 */
	@Override
	public void onRenderSurfaceChanged()
	{
		final IRenderSurfaceChangedListener pm = pointMarker;
				
		if(pm != null)
		{
			pm.onRenderSurfaceChanged();
		}
	}

	/**
	 * Calculators are compared by reference, so a new calculator instance forces a rebuild even if
	 * it maps the same way; the viewport is compared with null-safe equals.
	 */
	protected boolean isUpdateOfRenderPassDataRequired(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator, Size viewport)
	{
		return dataSeriesChanged || renderPassDataInvalid
				|| !Objects.equals(renderPassData.getViewportSize(), viewport) 
				|| renderPassData.getXCoordinateCalculator() != xCalculator
				|| renderPassData.getYCoordinateCalculator() != yCalculator;
	}
	
	/**
	 * Updates resources used for drawing, such as the palette provider, when the render pass data is valid.
	 */
	@Override
	public final void update(IAssetManager2D assetManager, RenderPassState renderPassState)
	{
		 // Skips resource updates when the cache is not valid, such as after it was cleared by a
		 // failed or skipped update.
		 if (renderPassData.isValid())
		 {
			 internalUpdate(assetManager, renderPassState);
		 }
	}
	
	/**
	 * Updates the palette provider, if one is set.
	 * @see #update(IAssetManager2D, RenderPassState)
	 */
	protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) 
	{
		// Read once into a local so a concurrent setPaletteProvider cannot swap it between the
		// null check and the call.
		final IPaletteProvider pp = paletteProvider;
		
		if (pp != null)
		{
			pp.update();
		}
	}
	
	/** 
	 * Requests a redraw of the parent surface, unless the series is suspended.
	 */ 
	@Override
	public void invalidateElement()
	{
		// While suspended the request is logged and dropped, not queued.
		if (getIsSuspended())
		{
			IxveVioDebugLogger.instance().writeLine(TAG, "IsSuspended=true. Ignoring InvalidateElement() call"); 
		}
		else
		{
			// Local copy because detach may clear parentSurface on another thread.
			final IInvalidatableElement pe = parentSurface;
			if (pe != null) pe.invalidateElement();
		}
	}
	
	@Override
	public final void invalidateRenderPassData()
	{
		// The flag is set before the redraw request so the pass it triggers sees the cache as
		// stale.
		renderPassDataInvalid = true;
		invalidateElement();
	}
	
	
	/**
	 * Category axes use point indexes: a series of 5 points gives the range 0 to 4.
	 */
	protected void updateCategoryXRangeInternal(IRange<Double> xRange, IDataSeries<?,?> dataSeries)
	{
		xRange.setMinMax(-0d, dataSeries.getCount() -1d);
	}
	
	@Override
	public final void getCategoryXRange(IRange<Double> xRange)
	{
		IDataSeries dataSeries = this.getDataSeries();

		// With no data or no values the caller's range is left unchanged.
		if (dataSeries != null && dataSeries.getHasValues())
		{
			updateCategoryXRangeInternal(xRange, dataSeries);
		}
	}
	
	/**
	 * Requires a data series; with none this dereferences null.
	 */
	@Override
	public IRange getXRange()
	{
		IDataSeries dataSeries = this.getDataSeries();
		return dataSeries.getXRange();
	}
	
	@Override
	public IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean getPositiveRange)
	{
		IDataSeries dataSeries = this.getDataSeries();
		// The y range is limited to the visible x window of the given calculator; requires a data
		// series.
		return dataSeries.getWindowedYRange(xCoordinateCalculator, getPositiveRange);
	}
	
	@Override
	public final void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState) 
	{
		final Size viewportSize = renderPassState.getViewportSize();
		final ICoordinateCalculator xCoordinateCalculator = xAxis.getCurrentCoordinateCalculator();
		final ICoordinateCalculator yCoordinateCalculator = yAxis.getCurrentCoordinateCalculator();
	
		// Returns before locking when nothing changed, so unchanged frames reuse the cache as is.
		if (!isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, viewportSize)) return;
		
		final IDataSeries<?,?> dataSeries = getDataSeries();
		
		IReadWriteLock rpdLock = renderPassData.getLock();		
		rpdLock.writeLock();
		try
		{
			// Each calculator must span more than one pixel and the viewport must be neither empty
			// nor one pixel; otherwise the cache is cleared so the series is not drawn from stale
			// data.
			if (isValidForUpdate() && xCoordinateCalculator != null && xCoordinateCalculator.getViewportDimension() > 1 
					&& yCoordinateCalculator != null && yCoordinateCalculator.getViewportDimension() > 1 
				&& !viewportSize.isEmpty() && !viewportSize.isOnePixelSize()
				&& renderPassData.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator))
			{
				// An exception from the subclass is logged and the cache cleared, so it does not
				// escape the render pass.
				try
				{
					renderPassData.onBeginDataUpdate(xCoordinateCalculator, yCoordinateCalculator, viewportSize);		
					internalUpdateRenderPassData(renderPassData, dataSeries, getResamplingMode(), NativePointResamplerFactory.instance());
					// Passes the data's sort and spacing flags to the cache after filling.
					renderPassData.onEndDataUpdate(dataSeries.isDataSortedAscending(), dataSeries.isDataEvenlySpaced());
				}
				catch(Exception err)
				{
					IxveVioDebugLogger.instance().handleException(err);
					renderPassData.clear();
				}
				
				// The transformation is notified after every attempted fill, including one that
				// failed and cleared the cache.
				IRenderPassDataTransformation transformation = renderPassDataTransformation;
				if (transformation != null) transformation.onRenderPassDataChanged();
			}
			else
			{
				renderPassData.clear();
			}
		}
		finally
		{
			// Clearing the flag in finally means a failed fill is not retried until another change
			// triggers an update.
			renderPassDataInvalid = false;
			rpdLock.writeUnlock();
		}
		
		// On an axis swap the old axis is notified first, since it no longer shows this series,
		// then the new one; after attach the old reference is null.
		if (xAxis != this.xAxis)
		{
			renderPassState.notifyDataRangeChanged(this.xAxis);
			this.xAxis = xAxis;
			renderPassState.notifyDataRangeChanged(this.xAxis);
		}
		
		if (yAxis != this.yAxis)
		{
			renderPassState.notifyDataRangeChanged(this.yAxis);
			this.yAxis = yAxis;
			renderPassState.notifyDataRangeChanged(this.yAxis);
		}
		
		// After a data change both current axes are told their range may have moved; the flag is
		// cleared in finally even if notifying throws.
		if (dataSeriesChanged)
		{
			try
			{
				renderPassState.notifyDataRangeChanged(this.xAxis);
				renderPassState.notifyDataRangeChanged(this.yAxis);
			}
			finally
			{
				dataSeriesChanged = false;
			}
		}
	}
	
	@Override
	public void onDataSeriesChanged(IDataSeriesCore dataSeries, int transform)
	{
		// The transform argument is not used; any change marks the data as changed and requests a
		// redraw.
		dataSeriesChanged = true;
		invalidateElement();
	}
	
	@Override
	public final void onDraw(IRenderContext2D renderContext2D, IAssetManager2D assetManager2D)
	{
		final IReadWriteLock rpdLock = renderPassData.getLock();		
		// The read lock stops updateRenderPassData from rewriting the cache mid-draw.
		rpdLock.readLock();		
		try
		{
			// Drawing is skipped when the cache or series is invalid, when suspended, or when the
			// 2D license check failed.
			if (isValidForDrawing() && !getIsSuspended() && isLicensed2D)
			{
				IRenderPassDataTransformation transformation = renderPassDataTransformation;
				
				if (transformation != null)
				{
					// The transformation runs before drawing so internalDraw sees transformed
					// data.
					transformation.transform();
				}
				
				if (getClipToBounds())
				{
					// save and the restore in finally keep the clip from leaking into later
					// drawing, even when internalDraw throws.
					renderContext2D.save();
					
					try
					{
						setClipRect(clipRect);
						renderContext2D.setClipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
						
						internalDraw(renderContext2D, assetManager2D, renderPassData);
					}
					finally
					{
						renderContext2D.restore();
					}
				}
				else
				{
					internalDraw(renderContext2D, assetManager2D, renderPassData);
				}
			}
		}
		finally
		{	
			rpdLock.readUnlock();
		}
	}

	/**
	 * The result is cleared first, so callers get an empty result when there is no data or the
	 * cache is invalid. Locks are taken data series first, then cache, and released in reverse.
	 * Vertical charts swap the coordinates before the lookup. The hit provider refines only a
	 * found point, and hitRenderableSeries is this series only when isHit is set.
	 */
	@Override
	public final void hitTest(HitTestInfo hitTestInfo, float xValue, float yValue, float hitTestRadius)
	{
		Guard.notNull(hitTestInfo, "hitTestResult");
		
		hitTestInfo.clear();
		
		final IDataSeries currentDataSeries = dataSeries;
		
		if (currentDataSeries == null) return;
		
		IReadWriteLock dataSeriesLock = currentDataSeries.getLock();
		IReadWriteLock rpdLock = renderPassData.getLock();
		
		dataSeriesLock.readLock();
		rpdLock.readLock();		
		try
		{			
			if (renderPassData.isValid())
			{
				if (renderPassData.isVerticalChart())
				{
					nearestPointProvider.setNearestPoint2D(hitTestInfo, yValue, xValue, hitTestRadius);
				}
				else
				{
					nearestPointProvider.setNearestPoint2D(hitTestInfo, xValue, yValue, hitTestRadius);
				}
				
				if (!hitTestInfo.isEmpty())
				{
					hitProvider.update2D(hitTestInfo);
				}
				
				hitTestInfo.hitRenderableSeries = hitTestInfo.isHit ? this : null;
			}
		}
		finally
		{
			rpdLock.readUnlock();
			dataSeriesLock.readUnlock();			
		}
	}
	
	@Override
	public final void hitTest(HitTestInfo hitTestInfo, float xValue, float yValue)
	{
		// Uses a default hit radius of 10.
		hitTest(hitTestInfo, xValue, yValue, 10.0F);   
	}

	/** 
	 * Hit-tests the point nearest to the given coordinates along a vertical slice.
	 */
	@Override
	public final void verticalSliceHitTest(HitTestInfo hitTestInfo, float xValue, float yValue)
	{
		Guard.notNull(hitTestInfo, "hitTestResult");

		hitTestInfo.clear();
		
		final IDataSeries currentDataSeries = dataSeries;
		
		if (currentDataSeries == null) return;
		
		IReadWriteLock dataSeriesLock = currentDataSeries.getLock();
		IReadWriteLock rpdLock = renderPassData.getLock();		
		dataSeriesLock.readLock();
		rpdLock.readLock();
		
		try
		{
			if (renderPassData.isValid())
			{
				if (renderPassData.isVerticalChart())
				{
					nearestPointProvider.setNearestHorizontalPointResult(hitTestInfo, yValue, xValue);
				}
				else
				{
					nearestPointProvider.setNearestHorizontalPointResult(hitTestInfo, xValue, yValue);
				}	
				
	    		if (!hitTestInfo.isEmpty())
	 			{
	 				hitProvider.updateVertical(hitTestInfo);
	 			}
	
	    		hitTestInfo.hitRenderableSeries = hitTestInfo.isHit ? this : null;
			}
		}
		finally
		{
			rpdLock.readUnlock();
			dataSeriesLock.readUnlock();			
		}
	}
}

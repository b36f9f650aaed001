/*
 * Prepares and draws open/high/low/close bars for an OHLC data series, keeping separate up and
 * down stroke styles and a bar width given relative to point spacing. internalUpdateRenderPassData
 * takes the visible slice of the series and either reduces it or copies it. Reduction keeps the
 * maximum highs and minimum lows and merges their indices. Open, close, low and high are then
 * gathered at one shared index list, so every per-pass array stays aligned bar by bar.
 * internalUpdate later turns the relative width into pixels, and drawAsLines is a shared drawing
 * routine for subclasses. lowPoints and highPoints are scratch buffers, emptied after each
 * reduction and disposed with other cached data.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultOhlcSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

public abstract class OhlcRenderableSeriesBase extends BaseRenderableSeries
{
    /**
     * Each property is built with invalidateElementCallback, which it is given for changes. Theme
     * defaults are written as weak values and the public setters write strong values.
     */
    protected final SmartProperty<PenStyle> strokeUpStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElementCallback, SolidPenStyle.DEFAULT_PEN_STYLE);
    protected final SmartProperty<PenStyle> strokeDownStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidateElementCallback, SolidPenStyle.DEFAULT_PEN_STYLE);
    /**
     * A fraction of the spacing between neighbouring points, not pixels. internalUpdate multiplies
     * it by that spacing.
     */
    protected final SmartPropertyDouble dataPointWidthProperty = new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.8d);

    /**
     * Filled only on the reduction path of internalUpdateRenderPassData, by the Min and Max
     * resampler runs. They are cleared in a finally block there.
     */
    private final Point2DSeries lowPoints = new Point2DSeries();
    private final Point2DSeries highPoints = new Point2DSeries();

    protected OhlcRenderableSeriesBase(OhlcRenderPassData renderPassData,
                                    IHitProvider hitProvider,
                                    INearestPointProvider nearestPointProvider)
    {
        super(renderPassData, hitProvider, nearestPointProvider);

        // Replaces whatever series info provider the base constructor set with the OHLC-specific
        // one.
        setSeriesInfoProvider(new DefaultOhlcSeriesInfoProvider());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // Theme values are applied as weak values, after the base class has applied its own theme
        // settings.
        strokeDownStyleProperty.setWeakValue(themeProvider.getDefaultCandleStrokeDownStyle());
        strokeUpStyleProperty.setWeakValue(themeProvider.getDefaultCandleStrokeUpStyle());
    }

    @Override
    protected void disposeCachedData()
    {
        super.disposeCachedData();

        // Releases the scratch point buffers along with the base class's cached data.
        lowPoints.disposeItems();
        highPoints.disposeItems();
    }

    protected final void drawAsLines(IAssetManager2D assetManager, ISeriesDrawingManager seriesDrawingManager, OhlcRenderPassData renderPassData)
    {
        PenStyle penStyleUp = getStrokeUpStyle();
        PenStyle penStyleDown = getStrokeDownStyle();

        // With either style missing, no bars are drawn, even if the other style is set.
        if (penStyleUp == null || penStyleDown == null) {
            return;
        }

        // Drawing is skipped only when both styles are invisible. If one is visible, both pens are
        // still created and passed on.
        if (!penStyleUp.isVisible() && !penStyleDown.isVisible())
        {
            return;
        }

        IPen2D penUp = assetManager.createPen(penStyleUp);
        IPen2D penDown = assetManager.createPen(penStyleDown);

        IDrawingContext drawingContext = RenderConstants.getDrawingContext();

        IPaletteProvider paletteProvider = getPaletteProvider();
        // With a palette provider, pens are chosen through an OhlcPenCallback that wraps the base
        // up and down pens. Without one, the two pens go straight to the drawing manager.
        if (paletteProvider != null) {
            IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
            OhlcPenCallback penCallback = new OhlcPenCallback(assetManager, penUp, penDown, penDown);

            seriesDrawingManager.iterateCandlesticksAsLines(drawingContext, penCallback, renderPassData.xCoords, renderPassData.highCoords, renderPassData.lowCoords,
                    renderPassData.openValues, renderPassData.closeValues, strokePaletteProvider);
        } else {
            seriesDrawingManager.iterateCandlesticksAsLines(drawingContext, penUp, penDown, renderPassData.xCoords, renderPassData.highCoords,
                    renderPassData.lowCoords, renderPassData.openValues, renderPassData.closeValues);
        }
    }

    public final double getDataPointWidth()
    {
        return dataPointWidthProperty.getValue();
    }

    @Override
    public int getSeriesColor()
    {
        // The up stroke colour stands for the whole series. -1 is returned when no up style is
        // set.
        PenStyle penStyle = getStrokeUpStyle();
        return penStyle != null ? penStyle.getColor() : -1;
    }

    public final PenStyle getStrokeDownStyle()
    {
        return strokeDownStyleProperty.getValue();
    }

    public final PenStyle getStrokeUpStyle()
    {
        return strokeUpStyleProperty.getValue();
    }

    @Override
    public IRange getXRange() {
        IRange range = super.getXRange();

        // Widens the base X range in place, from the point count and the relative bar width,
        // before returning the same range object.
        DrawingHelper.expandRangeForWidth(range, getDataSeries().getCount(), getDataPointWidth());

        return range;
    }

    @Override
    protected void internalUpdate(IAssetManager2D context, RenderPassState renderPassState)
    {
        super.internalUpdate(context, renderPassState);

        // The cast relies on the pass data being the OhlcRenderPassData handed to the constructor.
        OhlcRenderPassData renderPassData = (OhlcRenderPassData)getCurrentRenderPassData();
        ICoordinateCalculator xCalc = renderPassData.getXCoordinateCalculator();
        // Example: a spacing of 10 px and the default width of 0.8 give dataPointWidthPx = 8.
        double pointSpacing = DrawingHelper.getPointSpacing(renderPassData.xCoords, xCalc.getViewportDimension());

        renderPassData.dataPointWidthPx = (float)(pointSpacing * getDataPointWidth());
    }

    @Override
    protected final boolean isOfValidType(IDataSeries xDataSeries) {
        // Only series exposing OHLC values are accepted, which the casts in
        // internalUpdateRenderPassData depend on.
        return xDataSeries instanceof IOhlcDataSeriesValues;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> xySeries, ResamplingMode mode, IPointResamplerFactory resamplerFactory) throws Exception {
        OhlcRenderPassData ohlcRenderPassData = (OhlcRenderPassData)renderPassData;
        IOhlcDataSeriesValues<?, ?> ohlcSeries = (IOhlcDataSeriesValues<?, ?>)xySeries;

        // The resampler is picked by the series' X and Y value types.
        IPointResampler pointResampler = resamplerFactory.get(ohlcSeries.getXType(), ohlcSeries.getYType());

        IndexRange pointRange = ohlcRenderPassData.xPointRange;

        ICoordinateCalculator xCalc = ohlcRenderPassData.getXCoordinateCalculator();
        int viewportDimension = xCalc.getViewportDimension();
        // On a category axis calculator, X positions are point indices rather than the stored X
        // values. The branch below relies on this.
        boolean isHorizontal = xCalc.isCategoryAxisCalculator();
        double xMinVis = xCalc.getMinAsDouble();
        double xMaxVis = xCalc.getMaxAsDouble();

        boolean isEvenlySpaced = ohlcSeries.isDataEvenlySpaced();
        boolean isSortedDataAscending = ohlcSeries.isDataSortedAscending();

        // Reduction happens only when the mode and the size of the point range against the
        // viewport call for it. Otherwise the slice is copied as is.
        if (PointResamplerUtil.requiresReduction(mode, pointRange, viewportDimension)) {
            // Max of highs and Min of lows keep the tallest and deepest extremes in each reduced
            // bucket. Their two index lists together decide which bars survive.
            pointResampler.execute(highPoints, ohlcSeries.getXValues(), ohlcSeries.getHighValues(), ResamplingMode.Max, pointRange, isHorizontal,
                    isSortedDataAscending, isEvenlySpaced, viewportDimension, xMinVis, xMaxVis);

            pointResampler.execute(lowPoints, ohlcSeries.getXValues(), ohlcSeries.getLowValues(), ResamplingMode.Min, pointRange, isHorizontal,
                    isSortedDataAscending, isEvenlySpaced, viewportDimension, xMinVis, xMaxVis);

            IntegerValues reducedIndices = ohlcRenderPassData.indices;
            try {
                IntegerValues lowIndices = lowPoints.indices;
                IntegerValues highIndices = highPoints.indices;

                int lowSize = lowIndices.size();
                int highSize = highIndices.size();

                // combine indices
                reducedIndices.setSize(lowSize + highSize);
                // The first setSize reserves room for both index lists. mergeIndices writes into
                // that array and returns the merged length, which becomes the final size. Example:
                // 3 low and 3 high indices reserve 6 slots, and the result is whatever count
                // mergeIndices reports.
                reducedIndices.setSize(DrawingHelper.mergeIndices(lowIndices.getItemsArray(), highIndices.getItemsArray(), reducedIndices.getItemsArray(), lowSize, highSize));
            } finally {
                // Clearing in finally leaves the scratch buffers empty for the next pass even when
                // merging throws.
                lowPoints.clear();
                highPoints.clear();
            }

            // On a category axis each surviving index becomes its own X value, so index 42 becomes
            // 42.0.
            if (isHorizontal) {
                // convert indices into doubles and save as renderPassXValues
                DoubleValues renderPassXValues = ohlcRenderPassData.xValues;
                int size = reducedIndices.size();

                renderPassXValues.setSize(size);
                DrawingHelper.setIntToDouble(reducedIndices.getItemsArray(), renderPassXValues.getItemsArray(), size);
            } else {
                // just copy values.
                ohlcSeries.getXValues().getDoubleValues(ohlcRenderPassData.xValues, reducedIndices);
            }

            // copy y-values with same indices.
            ohlcSeries.getOpenValues().getDoubleValues(ohlcRenderPassData.openValues, reducedIndices);
            // Open, close, low and high are all read at reducedIndices, so element i of each array
            // belongs to the same bar.
            ohlcSeries.getCloseValues().getDoubleValues(ohlcRenderPassData.closeValues, reducedIndices);
            ohlcSeries.getLowValues().getDoubleValues(ohlcRenderPassData.lowValues, reducedIndices);
            ohlcSeries.getHighValues().getDoubleValues(ohlcRenderPassData.highValues, reducedIndices);
        } else {
            // plain resampling - just copy points slice;
            pointResampler.execute(new Point2DSeries(ohlcRenderPassData.xValues, ohlcRenderPassData.highValues, ohlcRenderPassData.indices), ohlcSeries.getXValues(),
                    ohlcSeries.getHighValues(), ResamplingMode.None, pointRange, isHorizontal,
                    isSortedDataAscending, isEvenlySpaced, viewportDimension, xMinVis, xMaxVis);

            // apply same indices to open, close and low values.
            IntegerValues indices = ohlcRenderPassData.indices;

            // The None run above writes xValues, highValues and indices straight into the pass
            // data through the wrapping Point2DSeries. Only open, close and low still need
            // gathering, at those same indices.
            ohlcSeries.getOpenValues().getDoubleValues(ohlcRenderPassData.openValues, indices);
            ohlcSeries.getCloseValues().getDoubleValues(ohlcRenderPassData.closeValues, indices);
            ohlcSeries.getLowValues().getDoubleValues(ohlcRenderPassData.lowValues, indices);
        }
    }

    public final void setDataPointWidth(double dataPointWidth)
    {
        // A strong value, unlike the weak theme default set in applyThemeProvider.
        dataPointWidthProperty.setStrongValue(dataPointWidth);
    }

    public final void setStrokeDownStyle(PenStyle value)
    {
        strokeDownStyleProperty.setStrongValue(value);
    }

    public final void setStrokeUpStyle(PenStyle value)
    {
        strokeUpStyleProperty.setStrongValue(value);
    }

    @Override
    protected void updateCategoryXRangeInternal(IRange<Double> xRange, IDataSeries<?, ?> xDataSeries) {
        super.updateCategoryXRangeInternal(xRange, xDataSeries);

        // Adds half a unit on each side of the category range. Example: indices 0 to 9 become -0.5
        // to 9.5, so the first and last bars get a full unit around their index.
        double width = 0.5;
        xRange.setMinMaxDouble(xRange.getMinAsDouble() - width, xRange.getMaxAsDouble() + width);
    }
}

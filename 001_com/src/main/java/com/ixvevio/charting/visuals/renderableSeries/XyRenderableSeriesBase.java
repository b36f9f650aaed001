/*
 * Fills a series' XY render pass data by handing the data series' X and Y values to a resampler
 * chosen by their X and Y value types. The resampler writes straight into the pass data's xValues,
 * yValues and indices. isOfValidType admits only series of XY values, and the casts in
 * internalUpdateRenderPassData rely on that check.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

/**
 * A series of X and Y values: the render pass takes the points in the visible X range, resampled
 * to what the viewport can show.
 */
public abstract class XyRenderableSeriesBase extends BaseRenderableSeries {
    protected XyRenderableSeriesBase(ISeriesRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    /**
     * The cast of the data series in internalUpdateRenderPassData holds only for series that pass
     * this check; the pass data itself must be an XyRenderPassData or its cast throws
     * ClassCastException.
     */
    @Override
    protected boolean isOfValidType(IDataSeries dataSeries) {
        return dataSeries instanceof IXyDataSeriesValues;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception {
        final XyRenderPassData xyRenderPassData = (XyRenderPassData) renderPassData;
        final IXyDataSeriesValues<?, ?> xyDataSeries = (IXyDataSeriesValues<?, ?>) dataSeries;
        final ICoordinateCalculator xCalc = xyRenderPassData.getXCoordinateCalculator();

        // The Point2DSeries wraps the pass data's own lists as the output. The rest pass along the
        // point range, whether X is a category axis, the series' sorted and evenly spaced flags,
        // and the X calculator's viewport size and visible min and max. Any exception the
        // resampler throws propagates to the caller.
        resamplerFactory.get(xyDataSeries.getXType(), xyDataSeries.getYType()).execute(
                new Point2DSeries(xyRenderPassData.xValues, xyRenderPassData.yValues, xyRenderPassData.indices),
                xyDataSeries.getXValues(), xyDataSeries.getYValues(), resamplingMode, xyRenderPassData.xPointRange,
                xCalc.isCategoryAxisCalculator(), xyDataSeries.isDataSortedAscending(), xyDataSeries.isDataEvenlySpaced(),
                xCalc.getViewportDimension(), xCalc.getMinAsDouble(), xCalc.getMaxAsDouble());
    }
}

/*
 * Declares a series that draws one data series against an X and a Y axis named by id. It offers
 * the data series and its render pass data, each with its own read-write lock, ways to rebuild or
 * invalidate that data, the X and Y ranges the data spans, and the settings it is drawn with:
 * stroke, palette, point marker, series info, transformation and resampling. Hit testing,
 * visibility and surface events come from the extended interfaces.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.transformation.IRenderPassDataTransformation;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A series that draws a data series against one X and one Y axis, found by their ids.
 */
public interface IRenderableSeries extends IRenderableSeriesCore, IHitTestableSeries, IContextProvider, IIxveVioSurfaceProvider {
    IDataSeries getDataSeries();

    void setDataSeries(IDataSeries dataSeries);

    boolean hasDataSeries();

    /**
     * A separate lock from the render pass data lock below, so the data series and the render pass
     * data are guarded independently.
     */
    IReadWriteLock getDataSeriesLock();

    ISeriesRenderPassData getCurrentRenderPassData();

    IReadWriteLock getRenderPassDataLock();

    /**
     * Rebuilds the render pass data from the data series with the axes' current calculators.
     */
    void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState);

    void invalidateRenderPassData();

    boolean isValidForDrawing();

    boolean isValidForUpdate();

    /**
     * The axis ids select the axes that getXAxis and getYAxis return.
     */
    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    IAxis getXAxis();

    IAxis getYAxis();

    IRange getXRange();

    /**
     * Unlike getXRange, the Y range is asked for with the X coordinate calculator and the
     * getPositiveRange flag.
     */
    IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean getPositiveRange);

    /**
     * Writes the index range of the data into xRange, for category X axes.
     */
    void getCategoryXRange(IRange<Double> xRange);

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    int getSeriesColor();

    IPaletteProvider getPaletteProvider();

    void setPaletteProvider(IPaletteProvider paletteProvider);

    IPointMarker getPointMarker();

    void setPointMarker(IPointMarker pointMarker);

    ISeriesInfoProvider getSeriesInfoProvider();

    void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider);

    IRenderPassDataTransformation getRenderPassDataTransformation();

    void setRenderPassDataTransformation(IRenderPassDataTransformation renderPassDataTransformation);

    ResamplingMode getResamplingMode();

    void setResamplingMode(ResamplingMode resamplingMode);
}

/*
 * Refines the XY hit info by interpolating along the line at the hit point. After the base update,
 * and only when interpolation is requested, it finds the pixel segment around the hit point. It
 * computes the line's pixel Y at the hit X, or takes the segment start for a digital line, and
 * stores that coordinate, swapped on vertical charts. It then converts the hit X and the
 * interpolated Y back to data values, leaving the base result in place when the hit falls in a
 * gap.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.XyRenderableSeriesBase;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;

public class LerpXySeriesInfo extends XySeriesInfo<XyRenderableSeriesBase> {
    /**
     * Segment around the hit point, reused on every update.
     */
    private final HitTestHelper.LerpSegment segment = new HitTestHelper.LerpSegment();

    public LerpXySeriesInfo(XyRenderableSeriesBase rSeries) {
        super(rSeries);
    }

    @Override
    public void update(final HitTestInfo info, final boolean interpolate) {
        super.update(info, interpolate);

        // Without interpolation the values set by the base update are kept.
        if (!interpolate) {
            return;
        }
        
        // The cast throws ClassCastException for other data series types; a null passes through
        // and is caught by the check below.
        final IDataSeries dataSeries = (IXyDataSeriesValues)renderableSeries.getDataSeries();
        
        final LineRenderPassData currentRenderPassData = Guard.as(renderableSeries.getCurrentRenderPassData(), LineRenderPassData.class);

        if (!info.isEmpty() && currentRenderPassData != null && dataSeries != null) {
            final boolean isDigitalLine = currentRenderPassData.isDigitalLine;

            final float x = info.hitTestPoint.x;
            final float y = info.hitTestPoint.y;

            final FloatValues xCoords = currentRenderPassData.xCoords;
            final FloatValues yCoords = currentRenderPassData.yCoords;

            // find returns false when no segment spans the hit point; in that case the base result
            // stands.
            final boolean isGap = !segment.find(xCoords, yCoords, info.pointSeriesIndex, x, y, currentRenderPassData.closeGaps);

            if (isGap) {
                return;
            }

            float yInterp;

            // A digital line is drawn as steps, so its value stays at the segment's start until
            // the next point.
            if (isDigitalLine) {
                yInterp = segment.startPoint.y;
            } else {
                yInterp = HitTestHelper.lerp(x, segment.startPoint.x, segment.startPoint.y, segment.endPoint.x, segment.endPoint.y);
            }

            // On a vertical chart the interpolated value goes in the first coordinate and the hit
            // X in the second.
            if (currentRenderPassData.isVerticalChart()) {
                xyCoordinate.set(yInterp, x);
            } else {
                xyCoordinate.set(x, yInterp);
            }

            final ICoordinateCalculator xCoordCalc = currentRenderPassData.getXCoordinateCalculator();
            final ICoordinateCalculator yCoordCalc = currentRenderPassData.getYCoordinateCalculator();

            // The X value comes from the hit point's own pixel position, not from the nearest data
            // point.
            final double xValueDouble = xCoordCalc.getDataValue(x);
            final double yValueDouble = yCoordCalc.getDataValue(yInterp);

            xValue = (Comparable<?>)dataSeries.getXMath().fromDouble(xValueDouble);
            yValue = (Comparable<?>)dataSeries.getYMath().fromDouble(yValueDouble);
        }
    }
}

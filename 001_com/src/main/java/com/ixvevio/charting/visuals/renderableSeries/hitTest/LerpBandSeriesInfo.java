/*
 * Refines the band hit info by interpolating along both lines of a band. After the base update,
 * and only when interpolation is requested, it finds the pixel segment around the hit point on the
 * Y line and on the Y1 line. It then computes each line's pixel Y at the hit X, or takes the
 * segment start for digital lines. It stores those coordinates, swapped on vertical charts, and
 * converts them back to data values through the coordinate calculators and the data series' math.
 * If either line has a gap at the hit point, the values from the base update stay.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.BaseBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;

public class LerpBandSeriesInfo extends BandSeriesInfo {
    /**
     * Segment around the hit point on the Y line, reused on every update; y1BoundSegment plays the
     * same role for the Y1 line.
     */
    private final HitTestHelper.LerpSegment yBoundSegment = new HitTestHelper.LerpSegment();
    private final HitTestHelper.LerpSegment y1BoundSegment = new HitTestHelper.LerpSegment();

    public LerpBandSeriesInfo(final BaseBandRenderableSeries rSeries) {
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
        final IDataSeries dataSeries = (IXyyDataSeriesValues)renderableSeries.getDataSeries();
        
        final BandRenderPassData currentRenderPassData = Guard.as(renderableSeries.getCurrentRenderPassData(), BandRenderPassData.class);

        if (!info.isEmpty() && currentRenderPassData != null && dataSeries != null) {
            final boolean isDigitalLine = currentRenderPassData.isDigitalLine;

            final float x = info.hitTestPoint.x;
            final float y = info.hitTestPoint.y;

            final FloatValues xCoords = currentRenderPassData.xCoords;
            final FloatValues yCoords = currentRenderPassData.yCoords;
            final FloatValues y1Coords = currentRenderPassData.y1Coords;

            // find returns false when no segment spans the hit point, which counts as a gap; both
            // lines need a segment before anything is interpolated.
            final boolean isGapY = !yBoundSegment.find(xCoords, yCoords, info.pointSeriesIndex, x, y, currentRenderPassData.closeGaps);
            final boolean isGapY1 = !y1BoundSegment.find(xCoords, y1Coords, info.pointSeriesIndex, x, y, currentRenderPassData.closeGaps);

            if (!isGapY && !isGapY1) {
                float yInterp;
                float y1Interp;

                // A digital line is a step, so each line takes a segment endpoint; both Y and
                // Y1 use the start.
                if (isDigitalLine) {
                    yInterp = yBoundSegment.startPoint.y;
                    y1Interp = y1BoundSegment.startPoint.y;
                } else {
                    yInterp = HitTestHelper.lerp(x, yBoundSegment.startPoint.x, yBoundSegment.startPoint.y, yBoundSegment.endPoint.x,
                            yBoundSegment.endPoint.y);

                    y1Interp = HitTestHelper.lerp(x, y1BoundSegment.startPoint.x, y1BoundSegment.startPoint.y, y1BoundSegment.endPoint.x,
                            y1BoundSegment.endPoint.y);
                }

                // On a vertical chart the screen axes are swapped, so the interpolated value goes
                // in the first coordinate and the hit X in the second.
                if (currentRenderPassData.isVerticalChart()) {
                    xyCoordinate.set(yInterp, x);
                    xy1Coordinate.set(y1Interp, x);
                } else {
                    xyCoordinate.set(x, yInterp);
                    xy1Coordinate.set(x, y1Interp);
                }

                final ICoordinateCalculator xCoordCalc = currentRenderPassData.getXCoordinateCalculator();
                final ICoordinateCalculator yCoordCalc = currentRenderPassData.getYCoordinateCalculator();

                // The X value comes from the hit point's own pixel position, not from the nearest
                // data point.
                final double xValueDouble = xCoordCalc.getDataValue(x);
                final double yValueDouble = yCoordCalc.getDataValue(yInterp);
                final double y1ValueDouble = yCoordCalc.getDataValue(y1Interp);

                // fromDouble turns each double back into the series' own X or Y value type.
                xValue = (Comparable<?>)dataSeries.getXMath().fromDouble(xValueDouble);
                yValue = (Comparable<?>)dataSeries.getYMath().fromDouble(yValueDouble);
                y1Value = (Comparable<?>)dataSeries.getYMath().fromDouble(y1ValueDouble);
            }
        }
    }
}

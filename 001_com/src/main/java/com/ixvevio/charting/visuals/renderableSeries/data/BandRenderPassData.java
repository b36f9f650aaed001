package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

/**
 * A band between the Y line and the Y1 line over the same X values.
 */
public class BandRenderPassData extends XyRenderPassData {
    public final DoubleValues y1Values = new DoubleValues();
    public final FloatValues y1Coords = new FloatValues();

    public boolean isDigitalLine;
    public boolean closeGaps;

    @Override
    protected void updateCoords(int count) {
        super.updateCoords(count);
        // Y1 also uses the Y calculator, because both lines share the Y axis. It is converted for
        // the same count of points.
        toCoords(yCoordCalc, y1Values, y1Coords, count);
    }
}

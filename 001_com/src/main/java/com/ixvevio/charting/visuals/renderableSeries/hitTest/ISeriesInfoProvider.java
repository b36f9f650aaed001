package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.IAttachable;

/**
 * Makes the SeriesInfo (values at a hit point, for tooltips and legends) of the series it is
 * attached to.
 */
public interface ISeriesInfoProvider extends IAttachable {
    /**
     * Each implementation here returns a new instance per call.
     */
    SeriesInfo getSeriesInfo();
}

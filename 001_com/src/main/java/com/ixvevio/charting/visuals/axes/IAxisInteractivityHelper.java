package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.data.model.IRange;

/**
 * Computes zoomed, scrolled and clipped visible ranges for one axis; each method changes the range
 * it is given.
 */
public interface IAxisInteractivityHelper {
    void zoom(IRange range, float scaleFactorX, float scaleFactorY);

    void zoomBy(IRange range, double deltaX, double deltaY);

    void scroll(IRange range, float pixels);

    /**
     * The range is fitted to inboundsRange in the way clipMode picks.
     */
    void clipRange(IRange range, IRange inboundsRange, ClipMode clipMode);
}

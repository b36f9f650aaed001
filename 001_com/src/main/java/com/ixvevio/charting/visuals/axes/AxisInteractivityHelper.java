package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;

/**
 * Interactivity for an axis with the given calculator; a horizontal calculator takes the X
 * factor or delta of a pair, a vertical one the Y.
 */
public class AxisInteractivityHelper<T extends Comparable<T>> implements IAxisInteractivityHelper {
    private final ICoordinateCalculator coordinateCalculator;

    public AxisInteractivityHelper(ICoordinateCalculator coordinateCalculator) {
        this.coordinateCalculator = coordinateCalculator;
    }

    /**
     * Scales the range about its centre; e.g. a factor of 0.5 halves 0..10 to 2.5..7.5.
     */
    @Override
    public void zoom(IRange range, float scaleFactorX, float scaleFactorY) {
        final double scaleFactor = coordinateCalculator.isHorizontalAxisCalculator() ? scaleFactorX : scaleFactorY;
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        final double centre = (min + max) / 2;
        // A factor above 1 widens the range; e.g. a factor of 2 turns 0..10 into -5..15.
        final double halfSize = (max - min) / 2 * scaleFactor;
        range.setMinMaxDouble(centre - halfSize, centre + halfSize);
    }

    /**
     * Widens each end of the range by the delta in data units; a negative delta narrows it.
     */
    @Override
    public void zoomBy(IRange range, double deltaX, double deltaY) {
        final double delta = coordinateCalculator.isHorizontalAxisCalculator() ? deltaX : deltaY;
        // e.g. a delta of 2 turns 0..10 into -2..12.
        range.setMinMaxDouble(range.getMinAsDouble() - delta, range.getMaxAsDouble() + delta);
    }

    /**
     * Moves the range with content dragged by the given pixels, so what was at a coordinate shows
     * that many pixels further along.
     */
    @Override
    public void scroll(IRange range, float pixels) {
        final ICoordinateCalculator calculator = coordinateCalculator;
        // Both ends are converted through pixel coordinates, so each end moves the same distance
        // on screen even where data units per pixel differ.
        final double min = calculator.getDataValue(calculator.getCoordinate(range.getMinAsDouble()) - pixels);
        final double max = calculator.getDataValue(calculator.getCoordinate(range.getMaxAsDouble()) - pixels);
        range.setMinMaxDouble(Math.min(min, max), Math.max(min, max));
    }

    @Override
    public void clipRange(IRange range, IRange inboundsRange, ClipMode clipMode) {
        final double limitMin = inboundsRange.getMinAsDouble();
        final double limitMax = inboundsRange.getMaxAsDouble();
        double min = range.getMinAsDouble();
        double max = range.getMaxAsDouble();

        // StretchAtExtents cuts each end at the limit, so the range may shrink; e.g. -5..5 within
        // 0..10 becomes 0..5.
        if (clipMode == ClipMode.StretchAtExtents) {
            min = Math.max(min, limitMin);
            max = Math.min(max, limitMax);
        } else {
            // The other modes shift the whole range back inside and keep its size; e.g. ClipAtMin
            // moves -5..5 within 0..10 to 0..10.
            if ((clipMode == ClipMode.ClipAtMin || clipMode == ClipMode.ClipAtExtents) && min < limitMin) {
                max += limitMin - min;
                min = limitMin;
            }
            if ((clipMode == ClipMode.ClipAtMax || clipMode == ClipMode.ClipAtExtents) && max > limitMax) {
                min -= max - limitMax;
                max = limitMax;
                // A range wider than the limit would be pushed below limitMin, so it is cut there;
                // e.g. -2..14 within 0..10 ends as 0..10.
                if (clipMode == ClipMode.ClipAtExtents) min = Math.max(min, limitMin);
            }
        }
        range.setMinMaxDouble(min, max);
    }
}

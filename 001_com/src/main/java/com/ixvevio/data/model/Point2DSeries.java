package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * The points a resampler keeps: their x and y values and their indices in the source series, all
 * three the same length.
 */
public class Point2DSeries {
    public final DoubleValues xValues;
    public final DoubleValues yValues;
    public final IntegerValues indices;

    public Point2DSeries() {
        this(new DoubleValues(), new DoubleValues(), new IntegerValues());
    }

    /**
     * The given lists are kept, not copied, so the series writes into the caller's lists.
     */
    public Point2DSeries(DoubleValues xValues, DoubleValues yValues, IntegerValues indices) {
        this.xValues = xValues;
        this.yValues = yValues;
        this.indices = indices;
    }

    /**
     * Keeps the backing arrays for reuse; the resampler calls this before every run.
     */
    public void clear() {
        xValues.clear();
        yValues.clear();
        indices.clear();
    }

    /**
     * Clears and also releases the backing arrays.
     */
    public void disposeItems() {
        xValues.disposeItems();
        yValues.disposeItems();
        indices.disposeItems();
    }
}

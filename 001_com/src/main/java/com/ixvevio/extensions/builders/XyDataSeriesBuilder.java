/*
 * Creates the XyDataSeries for the given X and Y types at construction; build() returns that same
 * instance on every call.
 */
package com.ixvevio.extensions.builders;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;

public class XyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> {
    private final XyDataSeries<TX, TY> dataSeries;

    XyDataSeriesBuilder(Class<TX> xType, Class<TY> yType) {
        dataSeries = new XyDataSeries<>(xType, yType);
    }

    public XyDataSeries<TX, TY> build() {
        return dataSeries;
    }
}

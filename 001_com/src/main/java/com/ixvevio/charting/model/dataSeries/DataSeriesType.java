/*
 * The column layout of a series, as reported by getDataSeriesType.
 */
package com.ixvevio.charting.model.dataSeries;

public enum DataSeriesType {
    Xy, Xyy, Xyz, Ohlc
}

/*
 * Read side of a series that adds a second Y column, y1, beside y.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

public interface IXyyDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IXyDataSeriesValues<TX, TY> {
    ISciList<TY> getY1Values();
}

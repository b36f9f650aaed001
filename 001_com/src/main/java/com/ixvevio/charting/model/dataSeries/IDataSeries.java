package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.math.IMath;

/**
 * A data series with typed X and Y values. All its columns share the same index for each point.
 */
public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataSeriesCore {
    Class<TX> getXType();

    Class<TY> getYType();

    IMath<TX> getXMath();

    IMath<TY> getYMath();

    ISciList<TX> getXValues();

    IRange<TX> getXRange();

    /**
     * The range of all Y values.
     */
    IRange<TY> getYRange();

    /**
     * The range of the Y values whose X lies in the calculator's visible range.
     */
    IRange<TY> getWindowedYRange(ICoordinateCalculator xCoordCalc, boolean getPositiveRange);

    void getIndicesXRange(IndexRange indexRange, ICoordinateCalculator xCoordCalc);

    void getIndicesYRange(IndexRange indexRange, ICoordinateCalculator yCoordCalc);

    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    /**
     * Null for a series without a FIFO capacity.
     */
    Integer getFifoCapacity();

    void setFifoCapacity(Integer fifoCapacity);

    boolean isFifo();

    /**
     * Removes the point at index from every column.
     */
    void removeAt(int index);

    /**
     * Removes count points, starting at startIndex, from every column.
     */
    void removeRange(int startIndex, int count);
}

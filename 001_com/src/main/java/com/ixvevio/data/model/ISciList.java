package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.List;

/**
 * A list of chart values kept unboxed, with bulk changes, min/max scans and copies into
 * DoubleValues. The ranges passed in are overwritten with the result.
 */
public interface ISciList<T> extends List<T>
{
    boolean addRange(Iterable<T> values);

    boolean addRange(T[] values);

    boolean addRange(IValues<T> values);

    /**
     * Inserts the values at index.
     */
    boolean addRange(int index, Iterable<T> values);

    boolean addRange(int index, T[] values);

    boolean addRange(int index, IValues<T> values);

    /**
     * Overwrites the values from index on; values past the end are appended.
     */
    void setRange(int index, Iterable<T> values);

    void setRange(int index, T[] values);

    void setRange(int index, IValues<T> values);

    /**
     * Removes count values from startIndex on. The count is a long so that this public method does
     * not clash with the protected AbstractList.removeRange(int, int) the lists override with the
     * same (index, count) meaning.
     */
    void removeRange(int startIndex, long count);

    /**
     * The raw IRange parameter is overwritten with the scanned minimum and maximum.
     */
    void getMinMax(IRange range);

    /**
     * Scans the values in [start, end).
     */
    void getMinMax(int start, int end, IRange range);

    /**
     * Scans the values above zero in [start, end).
     */
    void getMinMaxPositive(int start, int end, IRange range);

    T getMinimum();

    T getMaximum();

    /**
     * The slot of the newest value in a wrapped FIFO buffer, or -1 when the values lie in order
     * from slot 0.
     */
    int getStartIndex();

    /**
     * Reads count values from logical index startIndex into destination as doubles; the resampler
     * reads every value type this way.
     */
    void getDoubleValues(DoubleValues destination, int startIndex, int count);

    /**
     * Reads one value per entry of indices.
     */
    void getDoubleValues(DoubleValues destination, IntegerValues indices);
}

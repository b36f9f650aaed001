/*
 * Checks, on every append, insert or update hook, whether the X values may stay unsorted,
 * refreshing the inherited sortedness and even-spacing flags from the list itself. Each of the
 * twelve hooks ignores the incoming values, index and count. Each calls validateSortOrder with
 * only the list and the unsorted-allowed flag, so the outcome depends solely on what the list
 * reports and what the caller permits.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.ISmartList;

public final class DefaultDataDistributionCalculator<TX extends Comparable<TX>> extends BaseDataDistributionCalculator<TX>
{
    /**
     * Both flags start true, so until a hook runs the data is treated as sorted and evenly spaced.
     */
    public DefaultDataDistributionCalculator()
    {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    /**
     * Copies the list's own flags when it is an ISmartList; any other list is taken as neither
     * sorted nor evenly spaced. For example, a plain ISciList with isDataUnsorted false always
     * throws, while the same list with isDataUnsorted true only clears both flags and returns.
     */
    private void validateSortOrder(ISciList<TX> xValues, boolean isDataUnsorted)
    {
        if (xValues instanceof ISmartList)
        {
            final ISmartList smartXValues = (ISmartList) xValues;
            dataEvenlySpaced = smartXValues.isDataEvenlySpaced();
            dataSortedAscending = smartXValues.isDataSortedAscending();
        }
        else
        {
            dataEvenlySpaced = false;
            dataSortedAscending = false;
        }

        // The flags are already updated when this check runs, so they reflect the list even when
        // the call throws.
        if (!dataSortedAscending && !isDataUnsorted)
        {
            throw new UnsupportedOperationException(
                    "Data has been changed to a DataSeries which is unsorted in the X-Direction. Unsorted data can have severe performance implications in IxveVio.\r\n"
                            +
                            "For maximum performance, please double-check that you are only inserting sorted data to IxveVio. " +
                            "Alternatively, to disable this warning and allow unsorted data, please call dataSeries.setAcceptsUnsortedData(true).");
        }
    }

    @Override
    public void onAppendValue(ISciList<TX> xValues, TX x, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onAppendValues(ISciList<TX> xValues, int countHint, Iterable<TX> xs, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onInsertValue(ISciList<TX> xValues, int index, TX x, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onInsertValues(ISciList<TX> xValues, int countHint, int index, Iterable<TX> xs, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onUpdateValue(ISciList<TX> xValues, int index, TX x, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onUpdateValues(ISciList<TX> xValues, int countHint, int startIndex, Iterable<TX> xs, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    /**
     * The array and IValues overloads behave exactly like the Iterable ones; the element values
     * are never inspected.
     */
    @Override
    public void onAppendValues(ISciList<TX> xValues, int countHint, TX[] xArr, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onInsertValues(ISciList<TX> xValues, int countHint, int index, TX[] xArr, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onUpdateValues(ISciList<TX> xValues, int countHint, int startIndex, TX[] xArr, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onAppendValues(ISciList<TX> xValues, int countHint, IValues<TX> xVals, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onInsertValues(ISciList<TX> xValues, int countHint, int index, IValues<TX> xVals, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }

    @Override
    public void onUpdateValues(ISciList<TX> xValues, int countHint, int startIndex, IValues<TX> xVals, boolean isDataUnsorted)
    {
        validateSortOrder(xValues, isDataUnsorted);
    }
}

package com.ixvevio.charting.model.datadistributioncalculator;

/**
 * Holds the two flags; subclasses set them as the X values change.
 */
public abstract class BaseDataDistributionCalculator<TX extends Comparable<TX>> implements IDataDistributionCalculator<TX> {
    /**
     * Both flags are false until clear() first runs, as Java leaves booleans false.
     */
    protected boolean dataSortedAscending;
    protected boolean dataEvenlySpaced;

    @Override
    public boolean isDataSortedAscending() {
        return dataSortedAscending;
    }

    @Override
    public boolean isDataEvenlySpaced() {
        return dataEvenlySpaced;
    }

    /**
     * An empty series counts as sorted and evenly spaced.
     */
    @Override
    public void clear() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    /**
     * Removing values keeps the order but leaves a gap in the spacing.
     */
    @Override
    public void updateDataDistributionFlagsWhenRemovedValues() {
        dataEvenlySpaced = false;
    }
}

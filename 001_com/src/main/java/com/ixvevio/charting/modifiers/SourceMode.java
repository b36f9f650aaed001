package com.ixvevio.charting.modifiers;

/**
 * Which of the surface's series a modifier lists.
 */
public enum SourceMode {
    /**
     * Each value names which of the surface's series are listed.
     */
    AllSeries, AllVisibleSeries, SelectedSeries, UnselectedSeries
}

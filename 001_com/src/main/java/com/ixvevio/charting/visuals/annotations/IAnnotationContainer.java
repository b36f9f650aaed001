package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.strategyManager.IStrategyManager;

/**
 * An annotation as seen by the surface that holds it.
 */
public interface IAnnotationContainer {
    /**
     * Called with the surface's strategy manager on attach and with null on detach.
     */
    void onStrategyManagerChanged(IStrategyManager strategyManager);

    /**
     * Selects the annotation on its surface if it can be edited; returns whether it was selected.
     */
    boolean onTrySelectAnnotationContainer();
}

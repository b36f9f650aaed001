package com.ixvevio.charting.strategyManager;

/**
 * Tells chart elements which coordinate system the surface currently draws in.
 */
public interface IStrategyManager {
    /**
     * The answer is the current system, so read it when needed rather than keeping it.
     */
    CoordinateSystem getCurrentCoordinateSystem();
}

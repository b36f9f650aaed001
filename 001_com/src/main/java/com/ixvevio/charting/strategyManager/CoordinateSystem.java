/*
 * Kinds of coordinate system that IStrategyManager reports for a surface.
 */
package com.ixvevio.charting.strategyManager;

public enum CoordinateSystem {
    Cartesian2D, Polar2D
}

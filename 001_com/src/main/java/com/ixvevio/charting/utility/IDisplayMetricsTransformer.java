package com.ixvevio.charting.utility;

/**
 * The surface's display metrics, as a service for its elements.
 */
public interface IDisplayMetricsTransformer {
}

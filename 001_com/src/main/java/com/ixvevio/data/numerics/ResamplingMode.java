package com.ixvevio.data.numerics;

/**
 * How points are reduced when there are more than the viewport has pixels for: None keeps every
 * point, Min and Max keep the lowest or highest point per pixel column, Auto keeps both.
 */
public enum ResamplingMode {
    /**
     * The native resampler reduces any mode other than Min or Max as Auto.
     */
    None, Min, Max, Auto
}

/*
 * Picks the point resampler for a pair of x and y types.
 */
package com.ixvevio.data.numerics.pointresamplers;

public interface IPointResamplerFactory {
    IPointResampler get(Class<?> xType, Class<?> yType);
}

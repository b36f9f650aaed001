package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * The native resampler clears output first, so it holds only this call's points; an undefined
 * pointRange, such as -1..-1, leaves it empty.
 */
public interface IPointResampler {
    /**
     * Writes into output the points of pointRange (inclusive indices into xValues/yValues) that
     * the mode keeps for a viewport of viewportDimension pixels showing xMin..xMax. On a category
     * axis the x value written is the point's index.
     */
    void execute(Point2DSeries output, ISciList<?> xValues, ISciList<?> yValues, ResamplingMode mode, IndexRange pointRange,
                 boolean isCategoryAxis, boolean isDataSortedAscending, boolean isDataEvenlySpaced, int viewportDimension,
                 double xMin, double xMax);
}

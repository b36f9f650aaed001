package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;

public final class PointResamplerUtil {
    private PointResamplerUtil() {
    }

    /**
     * Reduction pays off only when there are more points than the two (lowest and highest) a
     * pixel column can show.
     */
    public static boolean requiresReduction(ResamplingMode mode, IndexRange pointRange, int viewportDimension) {
        // Example: 2001 points (min 0, max 2000) on a 1000-pixel viewport exceed 2000 and are
        // reduced; 2000 points are not.
        return mode != ResamplingMode.None && pointRange.getIsDefined()
                && pointRange.getMax() - pointRange.getMin() + 1 > 2 * viewportDimension;
    }
}

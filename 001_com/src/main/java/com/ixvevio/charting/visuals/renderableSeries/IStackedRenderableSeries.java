package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.common.Size;

/**
 * A series whose Y values are stacked onto those of the series before it in its collection.
 */
public interface IStackedRenderableSeries extends IRenderableSeries {
    /**
     * Whether this series holds render pass data that can be stacked.
     */
    boolean hasValidRenderPassData();

    /**
     * Whether the stacked values must be computed again for these calculators and this viewport
     * size.
     */
    boolean isUpdateOfStackedRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize);
}

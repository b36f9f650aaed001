package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.core.framework.IHitTestable;

/**
 * The area of an axis that modifiers hit-test and axis annotations are placed on.
 */
public interface IAxisModifierSurface extends IAnnotationSurface, IHitTestable {
    /**
     * Called once by the axis's constructor.
     */
    void init(IAxis axis);

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, the same values as the axis's getVisibility.
     */
    void setVisibility(int visibility);
}

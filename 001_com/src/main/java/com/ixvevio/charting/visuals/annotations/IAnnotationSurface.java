package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IViewContainer;

/**
 * A layer of the chart that annotation views are added to.
 */
public interface IAnnotationSurface extends IViewContainer, ILayoutable {
}

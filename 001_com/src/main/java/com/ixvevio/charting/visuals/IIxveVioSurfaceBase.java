package com.ixvevio.charting.visuals;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.utility.touch.IPublishMotionEvents;

/**
 * A chart surface: a themed, suspendable view whose elements find each other through its services.
 */
public interface IIxveVioSurfaceBase extends IHitTestable, IPublishMotionEvents, ISuspendable, IInvalidatableElement, IThemeable, IServiceProvider {
    /**
     * IxveVioSurface applies this theme once, while it is built; only DEFAULT_THEME changes
     * anything.
     */
    int getTheme();
}

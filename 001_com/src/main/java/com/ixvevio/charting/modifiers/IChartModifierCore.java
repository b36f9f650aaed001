package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;

/**
 * A modifier reacts to the touches on its chart surface while it is enabled.
 */
public interface IChartModifierCore extends IReceiveMotionEvents, IAttachable, IThemeable, IIxveVioSurfaceProvider {
    /**
     * A disabled modifier gets no touches from a ModifierGroup but still gets its notifications
     * and theme.
     */
    void setIsEnabled(boolean isEnabled);
}

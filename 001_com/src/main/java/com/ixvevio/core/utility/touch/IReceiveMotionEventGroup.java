package com.ixvevio.core.utility.touch;

import android.graphics.PointF;

import com.ixvevio.core.framework.IHitTestable;

/**
 * A receiver that also gets the events of the other receivers sharing its group name.
 */
public interface IReceiveMotionEventGroup extends IReceiveMotionEvents {
    String getMotionEventGroup();

    /**
     * Because getPointRelativeTo overwrites its point, pass a copy to keep the original
     * coordinates.
     */
    IHitTestable getEventsSource();

    /**
     * Converts the point in place into coordinates relative to the given element.
     */
    void getPointRelativeTo(PointF point, IHitTestable relativeTo);
}

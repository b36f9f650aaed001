package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

/**
 * One motion event on its way to receivers; reused for every event and cleared after each.
 */
public class ModifierTouchEventArgs {
    public MotionEvent e;
    public IReceiveMotionEvents source;
    public boolean isHandled;
    public boolean isMaster;
    public boolean isInSourceBounds;

    /**
     * Dropping e and source after each event keeps the reused instance from holding on to them.
     */
    public void clear() {
        e = null;
        source = null;
        isHandled = false;
        isMaster = false;
        isInSourceBounds = false;
    }
}

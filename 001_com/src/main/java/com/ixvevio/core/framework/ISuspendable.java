package com.ixvevio.core.framework;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An element whose updates can be suspended; the nesting count lives in getUpdateSuspenderCount
 * and is maintained by UpdateSuspender.
 */
public interface ISuspendable {
    IUpdateSuspender suspendUpdates();

    void resumeUpdates(IUpdateSuspender suspender);

    /**
     * Called when a nested suspender is released while others still hold the target.
     */
    void decrementSuspend();

    boolean getIsSuspended();

    AtomicInteger getUpdateSuspenderCount();
}

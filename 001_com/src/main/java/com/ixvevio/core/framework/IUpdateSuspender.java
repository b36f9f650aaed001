package com.ixvevio.core.framework;

/**
 * Keeps its target suspended until disposed (or closed by try-with-resources).
 */
public interface IUpdateSuspender extends AutoCloseable {
    /**
     * Releases the suspension; close does the same for try-with-resources.
     */
    void dispose();

    /**
     * Whether the target should resume (and redraw) once the last suspender is released.
     */
    boolean getResumeTargetOnClose();
}

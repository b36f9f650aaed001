package com.ixvevio.core.framework;

/**
 * Raises the target's suspend count on creation and lowers it once on dispose. Releasing the last
 * suspender resumes the target; releasing a nested one only tells the target the count went down.
 */
public class UpdateSuspender implements IUpdateSuspender {
    private final ISuspendable target;
    private boolean disposed;

    public UpdateSuspender(ISuspendable target) {
        this.target = target;
        // Counted in the constructor, so the target is suspended as soon as the suspender exists.
        target.getUpdateSuspenderCount().incrementAndGet();
    }

    public static boolean getIsSuspended(ISuspendable target) {
        return target.getUpdateSuspenderCount().get() > 0;
    }

    /**
     * Runs the action with the target suspended, so its changes cause one update at the end, even
     * when the action throws.
     */
    public static void using(ISuspendable target, Runnable action) {
        final IUpdateSuspender suspender = target.suspendUpdates();
        try {
            action.run();
        } finally {
            suspender.dispose();
        }
    }

    @Override
    public boolean getResumeTargetOnClose() {
        return true;
    }

    @Override
    public void dispose() {
        // Guarded so that a second dispose or close does not lower the count twice.
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
        }

        // Only the release that brings the count to zero resumes the target; any other release
        // just reports the drop.
        if (target.getUpdateSuspenderCount().decrementAndGet() == 0) {
            target.resumeUpdates(this);
        } else {
            target.decrementSuspend();
        }
    }

    @Override
    public void close() {
        dispose();
    }
}

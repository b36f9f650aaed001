package com.alvivo.speedtest.activation;

import com.alvivo.speedtest.tests.TestXM;

/**
 * Base of the closest-target probes. It is a Runnable, not a Thread: execute() runs the probe on
 * the caller's thread, and start() only marks it running.
 */
public abstract class ClosestTest extends TestXM implements Runnable {
    public abstract int getNetUsage();

    public abstract boolean isReady();

    /**
     * Runs the probe on the calling thread. Check isReady() first, as TestExecutor does.
     */
    public abstract void execute();

    public abstract boolean isSuccessful();

    public abstract int getProgress();

    public abstract String getStringID();

    public abstract boolean isProgressAvailable();
}

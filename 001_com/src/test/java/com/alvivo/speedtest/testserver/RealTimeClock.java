package com.alvivo.speedtest.testserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock is a fake clock that moves only when a test moves it, and its sleep()
 * returns at once. The speed test paces itself with SystemClock (the Start loop's 10 ms sleeps, the
 * 5 s release wait, ThroughputLogging's 500 ms ticks, the wait queue's 1 s re-polls), so tests that
 * run it use this shadow (@Config(shadows = RealTimeClock.class)), whose sleep() waits until the
 * clock has moved on, and runUntil(), which moves the clock with the real time while it runs the
 * main looper, as a device does.
 */
@Implements(SystemClock.class)
public class RealTimeClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        // The deadline is on the shadow clock, so this returns only while something such as
        // runUntil moves that clock on.
        long until = uptimeMillis() + ms;
        boolean interrupted = false;
        while (uptimeMillis() < until) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt does not cut the wait short. It is remembered and restored once the
                // clock has moved on.
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }

    /** Runs the main looper in real time until done holds; false when timeoutMs passes first. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long start = System.nanoTime(), last = start;
        while (!done.getAsBoolean()) {
            // timeoutMs is converted to ns to compare with nanoTime.
            if (System.nanoTime() - start > timeoutMs * 1000000) return false;
            Thread.sleep(10);
            long now = System.nanoTime();
            // The looper moves by the real time elapsed since the last step, including the time
            // done took, so the clock follows real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
        return true;
    }
}

/*
 * Checks UpdateSuspender's counting against a minimal ISuspendable that records its resumeUpdates
 * and decrementSuspend calls. The target keeps the suspension count in an AtomicInteger that the
 * suspender works on, and getIsSuspended asks UpdateSuspender about that target. The tests show
 * that only the outermost suspender leads to resumeUpdates, that an inner one only decrements, and
 * that using releases the suspension even when its action throws.
 */
package com.ixvevio.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Suspension as the chart surface uses it: nested suspenders resume the target once, at the end. */
public class UpdateSuspenderTest {

    /**
     * The two counters let the tests tell a full resume apart from an inner release.
     */
    private static final class Target implements ISuspendable {
        final AtomicInteger count = new AtomicInteger();
        int resumed;
        int decremented;

        @Override
        public IUpdateSuspender suspendUpdates() {
            return new UpdateSuspender(this);
        }

        @Override
        public void resumeUpdates(IUpdateSuspender suspender) {
            resumed++;
        }

        @Override
        public void decrementSuspend() {
            decremented++;
        }

        @Override
        public boolean getIsSuspended() {
            return UpdateSuspender.getIsSuspended(this);
        }

        @Override
        public AtomicInteger getUpdateSuspenderCount() {
            return count;
        }
    }

    @Test
    public void nestedSuspendersResumeOnlyWhenTheOutermostEnds() {
        Target target = new Target();

        UpdateSuspender.using(target, () -> {
            assertTrue(target.getIsSuspended());
            // Made while the using block's suspender is still open, so it nests inside it.
            IUpdateSuspender inner = target.suspendUpdates();
            inner.dispose();
            // The second dispose changes nothing: decremented stays at 1, so a suspender is
            // released only once.
            inner.dispose();
            assertEquals(0, target.resumed);
            assertEquals(1, target.decremented);
            assertTrue(target.getIsSuspended());
        });

        // Leaving using ends the outer suspender, and only that suspender calls resumeUpdates.
        assertFalse(target.getIsSuspended());
        assertEquals(1, target.resumed);
    }

    @Test
    public void anActionThatThrowsStillReleasesTheSuspension() {
        Target target = new Target();
        try {
            UpdateSuspender.using(target, () -> {
                throw new IllegalStateException();
            });
        } catch (IllegalStateException expected) {
            // the action's failure reaches the caller
        }
        assertFalse(target.getIsSuspended());
        assertEquals(1, target.resumed);
    }
}

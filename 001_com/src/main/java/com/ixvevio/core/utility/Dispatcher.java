package com.ixvevio.core.utility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs work on the UI thread, and the small view actions the library posts there.
 */
public final class Dispatcher {
    private Dispatcher() {
    }

    /**
     * Runs at once when called on the UI thread, otherwise queues the action for it.
     */
    public static void runOnUiThread(Runnable action) {
        // Comparing loopers tells whether the caller is on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the UI thread the action has finished before this method returns.
            action.run();
        } else {
            postOnUiThread(action);
        }
    }

    /**
     * Always queues the action, even when called on the UI thread.
     */
    public static void postOnUiThread(Runnable action) {
        // A Handler on the main looper can be created and posted to from any thread; the action
        // runs in a later pass of the UI loop.
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * View methods must be called on the UI thread, so these wrap the common ones as Runnables to
     * post there. Each keeps its view until it has run.
     */
    public static class InvalidateRunnable implements Runnable {
        private final View view;

        public InvalidateRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.invalidate();
        }
    }

    public static class RequestLayoutRunnable implements Runnable {
        private final View view;

        public RequestLayoutRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.requestLayout();
        }
    }

    public static class VisibleRunnable implements Runnable {
        private final View view;

        public VisibleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class InvisibleRunnable implements Runnable {
        private final View view;

        public InvisibleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Detects a double tap from the times of two successive down events and then asks the viewport
 * manager to zoom to extents over 500 ms.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * Zooms the chart to the extents of its data, animated, on a double tap.
 */
public class ZoomExtentsModifier extends ChartModifierBase {
    private static final long ANIMATION_DURATION = 500;

    private long lastDownTime = -1;

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        final MotionEvent event = args.e;
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || !isAttached()) {
            return;
        }

        final long downTime = event.getEventTime();
        // A value of -1 means no first tap is pending. E.g. with a 300 ms timeout, downs at 1000
        // and 1200 ms zoom; the reset stops a third tap from pairing with the second.
        if (lastDownTime >= 0 && downTime - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
            getParentSurface().getViewportManager().animateZoomExtents(ANIMATION_DURATION);
            args.isHandled = true;
            lastDownTime = -1;
        } else {
            lastDownTime = downTime;
        }
    }
}

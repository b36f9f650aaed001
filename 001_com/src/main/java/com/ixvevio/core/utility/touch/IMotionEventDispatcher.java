/*
 * Accepts the touch and generic motion events a publisher passes along.
 */
package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

public interface IMotionEventDispatcher {
    boolean onGenericMotionEvent(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);
}

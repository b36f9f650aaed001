package com.ixvevio.charting.modifiers;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * A modifier driven by a GestureDetector: its touches go through the detector to the gesture
 * callbacks, which can read the touch being dispatched through getOriginalTouchEvent.
 */
public abstract class GestureModifierBase extends ChartModifierBase implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    private ModifierTouchEventArgs originalTouchEvent;

    protected GestureModifierBase() {
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        // The detector needs the surface's Context, so super.attachTo must run first to set the
        // parent surface.
        gestureDetector = new GestureDetector(getParentSurface().getContext(), this);
    }

    @Override
    public void detach() {
        // onTouch uses the detector without a check, so it must not be called after detach.
        gestureDetector = null;
        super.detach();
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        originalTouchEvent = args;
        try {
            final MotionEvent e = args.e;
            // OR-ed in, so an event handled earlier stays handled when the detector ignores it.
            args.isHandled |= gestureDetector.onTouchEvent(e);
            // OnGestureListener has no callback for lifting or cancelling, so these are dispatched
            // here after the detector has seen the event.
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    onUp(e);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onCancel(e);
                    break;
            }
        } finally {
            // Cleared in finally so getOriginalTouchEvent is null outside a dispatch, even when a
            // callback throws.
            originalTouchEvent = null;
        }
    }

    /**
     * The touch being dispatched, while a gesture callback runs.
     */
    protected final ModifierTouchEventArgs getOriginalTouchEvent() {
        return originalTouchEvent;
    }

    /**
     * Called when the gesture ends with the finger lifted.
     */
    protected void onUp(MotionEvent e) {
        // the detector has already reported the gesture; subclasses drop what they kept for it
    }

    /**
     * Called when the gesture is cancelled.
     */
    protected void onCancel(MotionEvent e) {
        // likewise for a cancelled gesture
    }
}

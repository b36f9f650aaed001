package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * A modifier that reacts to the down, move and up of a touch; a step it handles marks the event
 * handled, so the modifiers after it leave the event alone.
 */
public abstract class TouchModifierBase extends ChartModifierBase {
    protected TouchModifierBase() {
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        final boolean isHandled;
        switch (args.e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // A further finger going down is treated like the first; subclasses read which pointer
            // it was from args.e.
            case MotionEvent.ACTION_POINTER_DOWN:
                isHandled = onTouchDown(args);
                break;
            case MotionEvent.ACTION_MOVE:
                isHandled = onTouchMove(args);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Cancel also goes to onTouchUp, so a cancelled gesture is closed the same way as a
            // lifted one.
            case MotionEvent.ACTION_CANCEL:
                isHandled = onTouchUp(args);
                break;
            // Other actions, such as hover, are left unhandled.
            default:
                isHandled = false;
        }
        // OR-ed, so a step returning false never clears a flag an earlier modifier set.
        args.isHandled |= isHandled;
    }

    protected boolean onTouchDown(ModifierTouchEventArgs args) {
        return false;
    }

    protected boolean onTouchMove(ModifierTouchEventArgs args) {
        return false;
    }

    protected boolean onTouchUp(ModifierTouchEventArgs args) {
        return false;
    }
}

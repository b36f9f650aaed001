package com.ixvevio.core.utility.touch;

public interface IReceiveMotionEvents {
    String getName();

    boolean getIsEnabled();

    /**
     * Whether events already handled by another receiver are still delivered.
     */
    boolean getReceiveHandledEvents();

    /**
     * The args object is reused and cleared after each event, so keep no reference to it after
     * returning.
     */
    void onTouch(ModifierTouchEventArgs args);

    void onGenericMotion(ModifierTouchEventArgs args);
}

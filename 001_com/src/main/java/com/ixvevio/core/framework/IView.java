package com.ixvevio.core.framework;

import android.content.Context;

/**
 * The parts of an Android view that chart elements use; a View subclass implements it as is.
 */
public interface IView {
    Context getContext();

    int getWidth();

    int getHeight();

    void invalidate();

    /**
     * Unlike invalidate, postInvalidate may be called off the UI thread.
     */
    void postInvalidate();
}

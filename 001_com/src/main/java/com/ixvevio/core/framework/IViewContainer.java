package com.ixvevio.core.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view group that chart elements add their own views to; adding a view already present or
 * removing one that is absent does nothing.
 */
public interface IViewContainer extends IView, IHitTestable {
    /**
     * Use safeAdd so that repeated adds of the same view do nothing.
     */
    void safeAdd(View view);

    void safeAdd(View view, ViewGroup.LayoutParams layoutParams);

    void safeRemove(View view);

    void layoutArea(int left, int top, int right, int bottom);
}

/*
 * Lets a layout manager place a view group through layoutArea, which records the rectangle and
 * lays the group out there. Unlike CanvasViewContainer it does not measure first, so the group
 * keeps whatever measured size an earlier pass gave it, and subclasses position their children in
 * their own onLayout.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ixvevio.charting.layoutManagers.ILayoutable;

/**
 * A view group that a layout manager places through layoutArea.
 */
public abstract class LayoutableViewGroup extends ViewGroup implements ILayoutable {
    protected final Rect layoutRect = new Rect();

    public LayoutableViewGroup(Context context) {
        super(context);
    }

    public LayoutableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutableViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayoutableViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        layout(left, top, right, bottom);
    }

    @Override
    public final Rect getLayoutRect() {
        // The stored Rect itself; changing it changes the reported width and height, which are 0
        // before the first layoutArea.
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }
}

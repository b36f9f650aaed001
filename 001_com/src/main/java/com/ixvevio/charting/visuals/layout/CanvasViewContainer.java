/*
 * Holds the views that chart elements add and lets a layout manager place the whole container.
 * safeAdd and safeRemove first compare the view's parent with this container, so repeating an add
 * or a remove does nothing. layoutArea records the rectangle, measures exactly to it and lays
 * itself out, and CanvasLayout then places the children. Bounds, hit tests and point translation
 * all go to ViewUtil with this view.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.utility.ViewUtil;

/**
 * A canvas layout that chart elements add their views to and a layout manager places.
 */
public class CanvasViewContainer extends CanvasLayout implements IViewContainer, ILayoutable {
    private final Rect layoutRect = new Rect();

    public CanvasViewContainer(Context context) {
        super(context);
    }

    @Override
    public void safeAdd(View view) {
        // Skipping a view that is already a child avoids the exception addView throws for a child
        // that has a parent.
        if (view.getParent() != this) {
            addView(view);
        }
    }

    @Override
    public void safeAdd(View view, ViewGroup.LayoutParams layoutParams) {
        // The params are used only when the view is added; a view that is already a child keeps
        // its old params.
        if (view.getParent() != this) {
            addView(view, layoutParams);
        }
    }

    @Override
    public void safeRemove(View view) {
        // Removing a view that is not a child does nothing.
        if (view.getParent() == this) {
            removeView(view);
        }
    }

    /**
     * Measures for the new size before placing itself, so the children can lay out inside it.
     */
    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        // EXACTLY specs make onMeasure size the container to the area, e.g. layoutArea(0, 0, 300,
        // 200) measures it as 300x200 and its children against that.
        measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        layout(left, top, right, bottom);
    }

    @Override
    public final Rect getLayoutRect() {
        // The stored Rect itself is returned, so a caller that changes it changes what the width
        // and height getters report.
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        // 0 until layoutArea is first called.
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect destRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, destRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF destRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, destRect);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, point, relativeTo);
    }
}

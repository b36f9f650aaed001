/*
 * The layout rect and the visibility are stored here, so they can be set before the view exists.
 * setVisibility and layoutArea update the container once it exists, and getContainer applies the
 * stored values when it first creates it. Every other call goes through getContainer, so any of
 * them creates the view, which needs init to have been called with an axis that has a parent
 * surface. Layout width and height are read from the stored rect, not from the view.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.framework.IHitTestable;

/**
 * An axis's modifier surface. Axes are made without a Context, so its view is made with the
 * chart surface's Context the first time it is asked for, which is when the attached axis adds
 * it to the surface. Layout and visibility set before then are kept and applied to the view.
 */
public class AxisModifierSurface implements IAxisModifierSurface {
    /**
     * All zero until layoutArea is called; getLayoutRect hands out this same object.
     */
    private final Rect layoutRect = new Rect();
    /**
     * Set by init, and it must be set before any call that reaches getContainer.
     */
    private IAxis axis;
    private CanvasViewContainer container;
    private int visibility = View.VISIBLE;

    @Override
    public void init(IAxis axis) {
        this.axis = axis;
    }

    private CanvasViewContainer getContainer() {
        if (container == null) {
            // axis.getParentSurface() is dereferenced here, so the view can only be created once
            // the axis has a parent surface.
            container = new CanvasViewContainer(axis.getParentSurface().getContext());
            // Values stored before the view existed are applied now; a rect that was never set
            // lays the view out as 0, 0, 0, 0.
            container.setVisibility(visibility);
            container.layoutArea(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
        }
        return container;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        // Before the view exists only the stored value changes, and getContainer applies it on
        // creation.
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    @Override
    public View getView() {
        return getContainer();
    }

    @Override
    public Context getContext() {
        return getContainer().getContext();
    }

    @Override
    public int getWidth() {
        // The view's own size, which can differ from getLayoutWidth because that reads the stored
        // rect.
        return getContainer().getWidth();
    }

    @Override
    public int getHeight() {
        return getContainer().getHeight();
    }

    @Override
    public void invalidate() {
        getContainer().invalidate();
    }

    @Override
    public void postInvalidate() {
        getContainer().postInvalidate();
    }

    @Override
    public void safeAdd(View view) {
        getContainer().safeAdd(view);
    }

    @Override
    public void safeAdd(View view, ViewGroup.LayoutParams layoutParams) {
        getContainer().safeAdd(view, layoutParams);
    }

    @Override
    public void safeRemove(View view) {
        getContainer().safeRemove(view);
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        if (container != null) {
            container.layoutArea(left, top, right, bottom);
        }
    }

    @Override
    public Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public int getLayoutWidth() {
        // Read from the stored rect, so it works without creating the view; e.g. layoutArea(10, 0,
        // 110, 40) gives a width of 100 and a height of 40.
        return layoutRect.width();
    }

    @Override
    public int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public boolean getBoundsRelativeTo(Rect destRect, IHitTestable relativeTo) {
        return getContainer().getBoundsRelativeTo(destRect, relativeTo);
    }

    @Override
    public boolean getBoundsRelativeTo(RectF destRect, IHitTestable relativeTo) {
        return getContainer().getBoundsRelativeTo(destRect, relativeTo);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        return getContainer().isPointWithinBounds(x, y);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return getContainer().isPointWithinBounds(x, y, relativeTo);
    }

    @Override
    public boolean translatePoint(PointF point, IHitTestable relativeTo) {
        return getContainer().translatePoint(point, relativeTo);
    }
}

/*
 * Positions children absolutely. onMeasure measures every child against this layout's own specs,
 * and onLayout reads each child's LayoutParams to set its translation Z and place it at its
 * offsets. Only CanvasLayout.LayoutParams are accepted; Android passes any other params type
 * through generateLayoutParams, which keeps its width and height and starts left, top and zIndex
 * at 0.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at the left and top of its LayoutParams, in its measured size; children with
 * a higher zIndex are drawn above the others.
 */
public class CanvasLayout extends ViewGroup {

    public CanvasLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured before onLayout reads their measured sizes; measureChildren
        // skips GONE children, as onLayout does.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST, so the layout fills what its
        // parent offers whatever the children measure.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // The cast relies on checkLayoutParams, which makes addView convert any other params
            // type first.
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Z is applied on every layout pass, so a changed zIndex shows after the next layout.
            child.setTranslationZ(layoutParams.zIndex);

            final int left = layoutParams.left, top = layoutParams.top;
            // The right and bottom edges come from the measured size: left 10, top 20 and a 100x50
            // child give 10, 20, 110, 70.
            layoutChildAt(child, left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Subclasses can override this to change where a child finally goes.
     */
    protected void layoutChildAt(View childView, int left, int top, int right, int bottom) {
        childView.layout(left, top, right, bottom);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Offsets from this layout's top-left corner; they stay 0 until the setters are called,
         * and onLayout reads the fields directly.
         */
        private int left, top;
        /**
         * Defaults to 0.
         */
        public int zIndex;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}

/*
 * Shows per-series tooltips along one or more slices while a touch gesture is in progress. On
 * attach, a full-size overlay layout is added to the modifier surface. At the start of a gesture
 * and on each update, every slice's tooltips are refreshed by hit-testing their series at the
 * touch point. At the end of the gesture, and on clear, all tooltips are removed. The nested
 * layout collects each tooltip's bounds in sorted order during child layout, then shifts them in
 * onLayout so they neither overlap nor leave the layout. The shared `horizontal` flag, computed
 * from the x-axis on every refresh, decides whether that sorting and stacking runs along the
 * vertical or the horizontal direction.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.List;

public abstract class VerticalSliceBehaviorBase<T extends IChartModifier> extends TooltipBehaviorBase<T> implements Func1<IRenderableSeries, ISeriesTooltip>
{
    /**
     * Public collection of slices; the theme, clear, end-of-gesture and overlay-drawing code all
     * iterate it.
     */
    public final ObservableCollection<Slice> slices;

    /**
     * Created in attachTo and set to null in detach; updateTooltips only touches it while the
     * behavior is attached.
     */
    private SliceLayout sliceLayout;
    private CanvasLayout.LayoutParams layoutParams;
    private final ViewPositioner viewPositioner;
    private final HitTestInfo hitTestInfo;
    /**
     * True when the x-axis exists and is horizontal; SliceLayout reads it to sort tooltips by top
     * and stack them vertically, otherwise by left and stacked horizontally.
     */
    private boolean horizontal;

    protected VerticalSliceBehaviorBase(final Class<T> modifierType)
    {
        super(modifierType);

        this.slices = new ObservableCollection<>();
        this.layoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.MATCH_PARENT, CanvasLayout.LayoutParams.MATCH_PARENT);
        this.viewPositioner = new ViewPositioner();
        this.hitTestInfo = new HitTestInfo();
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);

        for (final Slice slice : this.slices)
        {
            slice.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(final IServiceContainer services)
    {
        super.attachTo(services);
        // The factory method is overridable, so subclasses can supply their own layout; it is
        // added with match-parent params so it covers the whole modifier surface.
        this.sliceLayout = this.createSliceLayout(parentSurface.getContext());
        parentSurface.getModifierSurface().safeAdd(this.sliceLayout, this.layoutParams);
    }

    @Override
    public void clear()
    {
        super.clear();

        for (final Slice slice : this.slices)
        {
            removeSliceFromLayout(slice, sliceLayout);
        }
    }

    protected SliceLayout createSliceLayout(final Context context)
    {
        return new SliceLayout(context, this);
    }

    @Override
    public void detach()
    {
        // The overlay is removed from the surface first, then the reference is dropped so no stale
        // layout outlives the attachment.
        modifier.getModifierSurface().safeRemove(sliceLayout);
        super.detach();
        sliceLayout = null;
    }

    @Override
    protected boolean isHitPointValid(final HitTestInfo hitTestInfo)
    {
        // Rejects empty results and accepts a point that either hits the series directly or falls
        // within its data bounds.
        return !hitTestInfo.isEmpty() && (hitTestInfo.isHit || hitTestInfo.isWithinDataBounds);
    }

    @Override
    public void onBeginUpdate(final PointF point, final boolean isHittestCoord)
    {
        super.onBeginUpdate(point, isHittestCoord);
        // Begin and update both refresh the tooltips at the new point, while onEndUpdate removes
        // them.
        updateTooltips(point);
    }

    @Override
    public void onEndUpdate(final PointF point, final boolean isHittestCoord)
    {
        super.onEndUpdate(point, isHittestCoord);

        for (final Slice slice : this.slices)
        {
            removeSliceFromLayout(slice, sliceLayout);
        }
    }

    @Override
    protected void onObservableSeriesDrasticallyChanged()
    {
        final ObservableCollection<IRenderableSeries> observableSeries = getObservableSeries();

        for (final Slice slice : this.slices)
        {
            // Rebinds each slice's tooltip list to the current series collection, so its tooltips
            // follow the series after a wholesale change.
            slice.sliceTooltips.setSourceCollection(observableSeries);
        }
    }

    @Override
    public void onUpdate(final PointF point, final boolean isHittestCoord)
    {
        super.onUpdate(point, isHittestCoord);
        updateTooltips(point);
    }

    /**
     * Detaches every tooltip of the slice from the given layout and clears its state; used by
     * clear and onEndUpdate.
     */
    protected void removeSliceFromLayout(final Slice slice, final SliceLayout sliceLayout)
    {
        final List<ISeriesTooltip> sliceTooltips = slice.sliceTooltips;

        for (final ISeriesTooltip sliceTooltip : sliceTooltips)
        {
            sliceTooltip.removeFrom(sliceLayout);
            sliceTooltip.clear();
        }
    }

    /**
     * For each tooltip, hit-tests its series at (x, y) and either shows and positions the tooltip
     * or removes it; the single hitTestInfo field is reused, so its contents hold only until the
     * next series is tested.
     */
    protected void tryUpdateSliceTooltips(final Slice slice, final float x, final float y)
    {
        for (final ISeriesTooltip seriesTooltip : slice.sliceTooltips)
        {
            final IRenderableSeries series = seriesTooltip.getRenderableSeries();

            boolean tooltipShowing = false;

            if (isSeriesValid(series))
            {
                // Both locks are held for reading during the hit test and tooltip update, and
                // released in reverse order in the finally block, so an exception cannot leave
                // them held.
                final IReadWriteLock dataLock = series.getDataSeriesLock(), drawingLock = series.getRenderPassDataLock();
                dataLock.readLock();
                drawingLock.readLock();

                try
                {
                    series.verticalSliceHitTest(hitTestInfo, x, y);

                    if (isHitPointValid(hitTestInfo))
                    {
                        // Order matters: the tooltip takes the hit data first, is then added to
                        // the layout, and is finally positioned at the slice's coordinate through
                        // viewPositioner.
                        seriesTooltip.update(hitTestInfo, getUseInterpolation());
                        seriesTooltip.placeInto(sliceLayout);
                        seriesTooltip.updateTooltip(viewPositioner, slice.xyCoordinate);
                        tooltipShowing = true;
                    }
                }
                finally
                {
                    drawingLock.readUnlock();
                    dataLock.readUnlock();
                }
            }

            // Covers an invalid series, a missed hit and a thrown hit test alike, so a stale
            // tooltip never stays visible.
            if (!tooltipShowing)
            {
                seriesTooltip.removeFrom(sliceLayout);
                seriesTooltip.clear();
            }
        }
    }

    private void updateTooltips(final PointF point)
    {
        if (isAttached() && getIsEnabled())
        {
            final IAxis xAxis = modifier.getXAxis();

            // Recomputed before the slices are refreshed; a null x-axis counts as not horizontal.
            this.horizontal = xAxis != null && xAxis.isHorizontalAxis();

            for (final Slice slice : this.slices)
            {
                tryUpdateSliceTooltips(slice, point.x, point.y);
            }

            // Requests a redraw so onDraw paints the tooltip overlays for the new positions.
            sliceLayout.invalidate();
        }
    }

    /**
     * Overlay container holding the tooltip views; its layoutChildAt calls fill the
     * rects/childOrder lists, which onLayout then consumes.
     */
    public static class SliceLayout extends CanvasViewContainer
    {
        protected final VerticalSliceBehaviorBase<?> sliceBehavior;

        /**
         * Parallel to rects: for each sorted position, the child index, taken as the number of
         * layoutChildAt calls that came before that child's call.
         */
        private final IntegerValues childOrder;
        /**
         * Child bounds kept in ascending order of top (horizontal x-axis) or left.
         */
        private final List<Rect> rects;

        public SliceLayout(final Context context, final VerticalSliceBehaviorBase<?> sliceBehavior)
        {
            super(context);

            this.childOrder = new IntegerValues();
            this.rects = new ArrayList<>();

            this.sliceBehavior = sliceBehavior;
            // A ViewGroup skips onDraw unless this flag is cleared, and the overlays are drawn
            // there.
            this.setWillNotDraw(false);
        }

        /**
         * Inserts into both lists at the same index so they stay parallel.
         */
        private void insertRect(final int index, final Rect rect)
        {
            this.rects.add(index, rect);
            this.childOrder.add(index, this.childOrder.size());
        }

        @Override
        protected boolean checkLayoutParams(final ViewGroup.LayoutParams layoutParams)
        {
            // layoutChildAt casts every child's params to SliceLayoutParams, so only that type is
            // accepted.
            return layoutParams instanceof SliceLayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams()
        {
            return new SliceLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
        {
            return new SliceLayoutParams(getContext(), attrs);
        }

        @Override
        protected void layoutChildAt(final View childView, int left, int top, int right, int bottom)
        {
            // Example with layout width 300 and child width 80, incoming left 250 and right 330:
            // the offset gives 256..336, which is past 300, so it moves by 92 to 164..244, sitting
            // 6 px left of the anchor.
            final int width = childView.getMeasuredWidth();
            final int height = childView.getMeasuredHeight();

            // offset the child from the anchor point and flip it to the other side when it leaves the layout
            left += 6;
            right += 6;
            top += 6;
            bottom += 6;

            if (right > getWidth())
            {
                left -= width + 12;
                right -= width + 12;
            }

            // After the flip, a rect that would start left of 0 is pushed back to 0; the same
            // clamp is applied to top below.
            if (left < 0)
            {
                final int dx = -left;
                left += dx;
                right += dx;
            }

            if (bottom > getHeight())
            {
                top -= height + 12;
                bottom -= height + 12;
            }

            if (top < 0)
            {
                final int dy = -top;
                top += dy;
                bottom += dy;
            }

            // The rect stored in the child's params is reused and also placed into rects, so the
            // shifts in placeViews change this same object.
            final Rect bounds = ((VerticalSliceBehaviorBase.SliceLayoutParams) childView.getLayoutParams()).bounds;
            bounds.set(left, top, right, bottom);

            // Insertion sort on top or left: a rect ahead of the first goes to index 0, otherwise
            // before the first strictly larger one; ties go after existing equals.
            final int rectsCount = this.rects.size();

            if (rectsCount > 0)
            {
                if (this.sliceBehavior.horizontal)
                {
                    if (bounds.top >= this.rects.get(0).top)
                    {
                        for (int i = 0; i < rectsCount; i++)
                        {
                            if (bounds.top < this.rects.get(i).top)
                            {
                                insertRect(i, bounds);
                                return;
                            }
                        }

                        // No larger key was found, so the rect is appended at the end.
                        this.rects.add(rectsCount, bounds);
                        this.childOrder.add(rectsCount, this.childOrder.size());
                    }

                    else
                    {
                        insertRect(0, bounds);
                    }
                }

                else
                {
                    if (bounds.left >= this.rects.get(0).left)
                    {
                        for (int i = 0; i < rectsCount; i++)
                        {
                            if (bounds.left < this.rects.get(i).left)
                            {
                                insertRect(i, bounds);
                                return;
                            }
                        }

                        this.rects.add(rectsCount, bounds);
                        this.childOrder.add(rectsCount, this.childOrder.size());
                    }

                    else
                    {
                        insertRect(0, bounds);
                    }
                }
            }

            else
            {
                insertRect(0, bounds);
            }
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // Skips drawing once detached; otherwise draws the overlay only for tooltips whose
            // series info is within data bounds.
            if (!sliceBehavior.isAttached())
            {
                return;
            }

            for (final Slice slice : this.sliceBehavior.slices)
            {
                final List<ISeriesTooltip> sliceTooltips = slice.sliceTooltips;

                for (int i = 0; i < sliceTooltips.size(); i++)
                {
                    final ISeriesTooltip tooltip = sliceTooltips.get(i);

                    if (tooltip.getSeriesInfo().isWithinDataBounds)
                    {
                        tooltip.onDrawTooltipOverlay(canvas);
                    }
                }
            }
        }

        @Override
        protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
        {
            // The base pass runs layoutChildAt for the children and so fills the lists; the
            // finally block empties them so each pass starts fresh even if placement throws.
            super.onLayout(changed, l, t, r, b);

            final int size = this.childOrder.size();

            if (size > 0)
            {
                try
                {
                    if (this.sliceBehavior.horizontal)
                    {
                        placeViewsVertically(this.childOrder, this.rects, size);
                    }

                    else
                    {
                        placeViewsHorizontally(this.childOrder, this.rects, size);
                    }
                }

                finally
                {
                    this.childOrder.clear();
                    this.rects.clear();
                }
            }
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p)
        {
            return new SliceLayoutParams(p);
        }

        /**
         * Background setters are overridden to do nothing, so calls to set a background have no
         * effect on this layout.
         */
        @Override
        public void setBackground(final Drawable background)
        {
            // no-op
        }

        @Override
        public void setBackgroundColor(final int color)
        {
            // no-op
        }

        @Override
        public void setBackgroundResource(final int backgroundResource)
        {
            // no-op
        }

        /**
         * Two passes. Right to left, each rect is pulled left so it ends at or before the next
         * one's left, starting from the layout width. Left to right, each is pushed right so it
         * starts at or after the previous right, starting from 0. Example: 100..180 and 150..230
         * become 70..150 and 150..230.
         */
        protected void placeViewsHorizontally(final IntegerValues childOrder, final List<Rect> rects, final int count)
        {
            int prevLeft = this.getWidth();

            for (int i = count - 1; i >= 0; i--)
            {
                final Rect rect = rects.get(i);

                if (rect.right > prevLeft)
                {
                    final int dx = prevLeft - rect.right;
                    rect.left += dx;
                    rect.right += dx;
                }

                prevLeft = rect.left;
            }

            int prevRight = 0;

            for (int i = 0; i < count; i++)
            {
                final int childIndex = childOrder.get(i);
                final Rect rect = rects.get(i);

                if (rect.left < prevRight)
                {
                    final int dx = prevRight - rect.left;
                    rect.left += dx;
                    rect.right += dx;
                }

                final View child = getChildAt(childIndex);
                child.layout(rect.left, rect.top, rect.right, rect.bottom);

                prevRight = rect.right;
            }
        }

        /**
         * Same two-pass spacing as placeViewsHorizontally, applied to top and bottom against the
         * layout height.
         */
        protected void placeViewsVertically(final IntegerValues childOrder, final List<Rect> rects, final int count)
        {
            int prevTop = this.getHeight();

            for (int i = count - 1; i >= 0; i--)
            {
                final Rect rect = rects.get(i);

                if (rect.bottom > prevTop)
                {
                    final int dy = prevTop - rect.bottom;
                    rect.top += dy;
                    rect.bottom += dy;
                }

                prevTop = rect.top;
            }

            int prevBottom = 0;

            for (int i = 0; i < count; i++)
            {
                final int childIndex = childOrder.get(i);
                final Rect rect = rects.get(i);

                if (rect.top < prevBottom)
                {
                    final int dy = prevBottom - rect.top;
                    rect.top += dy;
                    rect.bottom += dy;
                }

                final View child = getChildAt(childIndex);
                child.layout(rect.left, rect.top, rect.right, rect.bottom);

                prevBottom = rect.bottom;
            }
        }
    }

    /**
     * Layout params carrying a bounds rect that layoutChildAt fills on every pass.
     */
    public static class SliceLayoutParams extends CanvasLayout.LayoutParams
    {
        private final Rect bounds;

        SliceLayoutParams(final int width, final int height)
        {
            super(width, height);

            this.bounds = new Rect();
        }

        SliceLayoutParams(final Context context, final AttributeSet attrs)
        {
            super(context, attrs);

            this.bounds = new Rect();
        }

        SliceLayoutParams(final ViewGroup.LayoutParams source)
        {
            super(source);

            this.bounds = new Rect();
        }
    }

    /**
     * Passed to each tooltip as the callback that places its view at a point; the coordinates are
     * cast to int, which truncates toward zero, so 12.7 becomes 12.
     */
    private static final class ViewPositioner implements Action2
    {
        @Override
        public void execute(final Object p0, final Object p1)
        {
            final View view = (View) p0;
            final PointF point = (PointF) p1;

            final CanvasLayout.LayoutParams layoutParams = Guard.as(view.getLayoutParams(), CanvasLayout.LayoutParams.class);

            // A view without CanvasLayout params gets new wrap-content SliceLayoutParams anchored
            // at the point.
            if (layoutParams == null)
            {
                final SliceLayoutParams sliceLayoutParams = new SliceLayoutParams(CanvasLayout.LayoutParams.WRAP_CONTENT, CanvasLayout.LayoutParams.WRAP_CONTENT);
                sliceLayoutParams.setLeft((int)point.x);
                sliceLayoutParams.setTop((int)point.y);
                view.setLayoutParams(sliceLayoutParams);
            }

            else
            {
                layoutParams.setLeft((int)point.x);
                layoutParams.setTop((int)point.y);
                // Existing params are updated in place, so a new layout pass and redraw are
                // requested to apply the new left and top.
                view.requestLayout();
                view.invalidate();
            }
        }
    }
}

/*
 * Base for gestures that scale or pan an axis by dragging on it. onDown hit-tests the touch
 * against the axes from getApplicableAxes and remembers the hit axis and which half of it was
 * touched. onScroll then forwards each drag delta to performScale or performPan according to
 * dragMode. onUp or onCancel clears the active axis so later scrolls are ignored. Subclasses
 * supply the axis list and the range arithmetic.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.utility.PointUtil;

import java.util.Objects;

public abstract class AxisDragModifierBase extends GestureModifierBase
{
    public enum AxisDragMode
    {
        Scale, Pan
    }

    private AxisDragMode dragMode = AxisDragMode.Scale;
    private IAxis activeAxis;
    /**
     * True when the touch landed in the right half of a horizontal axis or the bottom half of a
     * vertical one.
     */
    private boolean isSecondHalf;
    /**
     * Scratch rectangle overwritten for each axis during hit testing.
     */
    private final RectF axisBounds = new RectF();
    /**
     * Minimum thickness of the hit area across an axis, in the units of the axis bounds; 0 leaves
     * the bounds as laid out.
     */
    private float minTouchArea = 0.0f;

    protected abstract void applyScaleToRange(IRange range, float dx, float dy, boolean isSecondHalf, IAxis axis);

    protected abstract Iterable<IAxis> getApplicableAxes();

    protected abstract void performPan(float dx, float dy, boolean isSecondHalf, IAxis axis);

    /**
     * Tests axes in iteration order and stops at the first whose bounds, possibly widened, contain
     * the point. Thin axes grow symmetrically: a horizontal axis 20 high with minTouchArea 40 has
     * its top moved up by 10 and its bottom set 40 below that. It therefore gains 10 on each side.
     */
    private boolean hitTestAxes(float x, float y)
    {
        boolean isHitTestPassed = false;

        final Iterable<IAxis> applicableAxes = getApplicableAxes();

        for (IAxis axis : applicableAxes)
        {
            axis.getBoundsRelativeTo(axisBounds, getParentSurface());

            final boolean isHorizontalAxis = axis.isHorizontalAxis();

            final float height = axisBounds.height();

            if (isHorizontalAxis && height < minTouchArea)
            {
                axisBounds.top -= (minTouchArea - height) / 2.0f;
                axisBounds.bottom = axisBounds.top + minTouchArea;
            }

            final float width = axisBounds.width();

            if (!isHorizontalAxis && width < minTouchArea)
            {
                axisBounds.left -= (minTouchArea - width) / 2.0f;
                axisBounds.right = axisBounds.left + minTouchArea;
            }

            isHitTestPassed = axisBounds.contains(x, y);

            if (isHitTestPassed)
            {
                activeAxis = axis;
                isSecondHalf = getIsSecondHalf(x, y, axisBounds, isHorizontalAxis);

                break;
            }
        }

        return isHitTestPassed;
    }

    public final AxisDragMode getDragMode()
    {
        return dragMode;
    }

    /**
     * Splits along the axis's long dimension: width for horizontal axes, height for vertical ones.
     */
    protected boolean getIsSecondHalf(float x, float y, RectF axisBounds, boolean isHorizontalAxis)
    {
        if (isHorizontalAxis)
        {
            final float halfWidth = axisBounds.width() / 2.0f;

            return !PointUtil.isInBounds(x, y, axisBounds.left, axisBounds.top, axisBounds.left + halfWidth, axisBounds.bottom);
        }
        else
        {
            final float halfHeight = axisBounds.height() / 2.0f;

            return !PointUtil.isInBounds(x, y, axisBounds.left, axisBounds.top, axisBounds.right, axisBounds.top + halfHeight);
        }
    }

    public final float getMinTouchArea()
    {
        return minTouchArea;
    }

    @Override
    protected void onCancel(MotionEvent e)
    {
        super.onCancel(e);

        activeAxis = null;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // A slave modifier hit-tests through its master's axes using the same coordinates. It then
        // adopts the master's half and drives the first of its own applicable axes.
        final ModifierTouchEventArgs originalTouchEvent = getOriginalTouchEvent();
        final boolean isMaster = originalTouchEvent.isMaster;

        AxisDragModifierBase modifier;
        boolean isHitTestPassed;

        final float x = e.getX();
        final float y = e.getY();

        if (!isMaster)
        {
            modifier = ChartModifierBase.getMasterModifier(this, originalTouchEvent.source);
        }
        else
        {
            modifier = this;
        }

        isHitTestPassed = (modifier != null && modifier.hitTestAxes(x, y));

        if (!isMaster && isHitTestPassed)
        {
            isSecondHalf = modifier.isSecondHalf;
            activeAxis = getApplicableAxes().iterator().next();
        }

        return isHitTestPassed;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
    {
        // No axis was hit on touch down, so the scroll is reported as not handled.
        if (activeAxis == null)
        {
            return false;
        }

        // Updates are suspended so the range changes of one scroll step apply as a batch; the
        // finally block resumes them even if scaling or panning throws.
        IUpdateSuspender transaction = activeAxis.suspendUpdates();

        try
        {
            if (dragMode == AxisDragMode.Scale)
            {
                performScale(dx, dy, isSecondHalf, activeAxis);
            }
            else
            {
                performPan(dx, dy, isSecondHalf, activeAxis);
            }
        }
        finally
        {
            transaction.dispose();
        }

        return true;
    }

    @Override
    protected void onUp(MotionEvent e)
    {
        super.onUp(e);

        activeAxis = null;
    }

    /**
     * Default scaling works on the axis's current visible range; override to scale a different
     * range.
     */
    protected void performScale(float dx, float dy, boolean isSecondHalf, IAxis axis)
    {
        applyScaleToRange(axis.getVisibleRange(), dx, dy, isSecondHalf, axis);
    }

    public final void setDragMode(AxisDragMode dragMode)
    {
        if (Objects.equals(this.dragMode, dragMode))
        {
            return;
        }

        this.dragMode = dragMode;
    }

    public final void setMinTouchArea(float minTouchArea)
    {
        if (this.minTouchArea == minTouchArea)
        {
            return;
        }

        this.minTouchArea = minTouchArea;
    }
}

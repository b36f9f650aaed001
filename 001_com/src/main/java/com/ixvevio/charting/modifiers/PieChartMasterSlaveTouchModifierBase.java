/*
 * Routes touch down, move and up events on a pie chart to separate master and slave handlers. Each
 * event goes through handleTouchEvent, which writes the touch in modifier-surface coordinates into
 * the shared currentPoint and checks isEnabledAt. It then runs the matching action, and whenever
 * the event is rejected it calls clearAll instead. Subclasses implement the six handlers and
 * clearAll.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

abstract public class PieChartMasterSlaveTouchModifierBase extends PieChartTouchModifierBase
{
    /**
     * Reused for every event; holds NaN until the first touch is converted.
     */
    private final PointF currentPoint = new PointF(Float.NaN, Float.NaN);

    /**
     * A slave event is considered only when it lies within the source bounds. An event rejected at
     * either step clears all state and returns false, so the touch is reported as not handled.
     */
    private boolean handleTouchEvent(final ModifierTouchEventArgs args, Action2<PointF, Boolean> action)
    {
        final boolean isMaster = args.isMaster;

        // The modifier surface is checked for null here first because isEnabledAt reads its width
        // and height.
        boolean isEnabled = getModifierSurface() != null && getIsEnabled() && (args.isMaster || args.isInSourceBounds);

        if (isEnabled)
        {
            updateCurrentPoint(currentPoint, args);
            isEnabled = isEnabledAt(currentPoint, isMaster);

            if (isEnabled)
            {
                action.execute(currentPoint, isMaster);
            }
        }

        if (!isEnabled)
        {
            clearAll();
        }

        return isEnabled;
    }

    /**
     * The three actions differ only in which handler pair they call; the Boolean argument is
     * unboxed by the if.
     */
    private final Action2<PointF, Boolean> moveAction = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(PointF point, Boolean isMaster)
        {
            if (isMaster)
            {
                handleMasterTouchMoveEvent(point);
            }
            else
            {
                handleSlaveTouchMoveEvent(point);
            }
        }
    };

    private final Action2<PointF, Boolean> downAction = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(PointF point, Boolean isMaster)
        {
            if (isMaster)
            {
                handleMasterTouchDownEvent(point);
            }
            else
            {
                handleSlaveTouchDownEvent(point);
            }
        }
    };

    private final Action2<PointF, Boolean> upAction = new Action2<PointF, Boolean>()
    {
        @Override
        public void execute(PointF point, Boolean isMaster)
        {
            if (isMaster)
            {
                handleMasterTouchUpEvent(point);
            }
            else
            {
                handleSlaveTouchUpEvent(point);
            }
        }
    };

    /**
     * Master events must fall inside the surface on both axes, while slave events are checked on x
     * only. For example, a slave point at y = -5 with x between 0 and the width is still accepted.
     * Both bounds are inclusive.
     */
    protected boolean isEnabledAt(PointF point, boolean isMaster)
    {
        final IViewContainer modifierSurface = getModifierSurface();

        boolean isEnabled;
        isEnabled = ComparableUtil.isDefined(point.x) &&
                ComparableUtil.isDefined(point.y) &&
                point.x >= 0 && point.x <= modifierSurface.getWidth();

        if (isMaster)
        {
            isEnabled &= (point.y >= 0 && point.y <= modifierSurface.getHeight());
        }

        return isEnabled;
    }

    @Override
    protected boolean onTouchDown(ModifierTouchEventArgs args)
    {
        return handleTouchEvent(args, downAction);
    }

    @Override
    protected boolean onTouchMove(ModifierTouchEventArgs args)
    {
        return handleTouchEvent(args, moveAction);
    }

    @Override
    protected boolean onTouchUp(ModifierTouchEventArgs args)
    {
        return handleTouchEvent(args, upAction);
    }

    /**
     * Override to map the touch differently; the result is written into the given point rather
     * than returned.
     */
    protected void updateCurrentPoint(PointF point, ModifierTouchEventArgs args)
    {
        point.set(args.e.getX(), args.e.getY());
        getPointRelativeTo(point, getModifierSurface());
    }

    protected abstract void clearAll();

    protected abstract void handleMasterTouchDownEvent(PointF point);

    protected abstract void handleMasterTouchMoveEvent(PointF point);

    protected abstract void handleMasterTouchUpEvent(PointF point);

    protected abstract void handleSlaveTouchDownEvent(PointF point);

    protected abstract void handleSlaveTouchMoveEvent(PointF point);

    protected abstract void handleSlaveTouchUpEvent(PointF point);
}

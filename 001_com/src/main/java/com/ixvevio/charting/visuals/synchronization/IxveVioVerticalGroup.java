/*
 * Keeps the left and right outer axis areas the same width across a set of surfaces, so charts
 * stacked in a column line up. Adding a surface wraps its DefaultLayoutManager in a
 * GroupLayoutManager that swaps in a LeftStrategy and a RightStrategy. During measuring, each
 * strategy stores its own measured width in the group's map, recomputes the group maximum and
 * widens itself to that maximum. After each chart layout, every member whose last applied width
 * differs from the current maximum is invalidated and lays out again. Example: A measures 40 and
 * then B measures 60, so A is invalidated and comes back at 60.
 */
package com.ixvevio.charting.visuals.synchronization;

import com.ixvevio.charting.layoutManagers.ChartLayoutState;
import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.LeftAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.layoutManagers.RightAlignmentOuterAxisLayoutStrategy;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.HashMap;

public class IxveVioVerticalGroup {

    /**
     * One wrapper per surface in the group; updateLayouts walks this list after any member lays
     * out.
     */
    private final ArrayList<GroupLayoutManager> layoutManagers = new ArrayList<>();

    /**
     * Raw measured widths keyed by strategy instance, before widening; a new member starts at 0
     * until its first measure.
     */
    private final HashMap<RightStrategy, Integer> rightSizes = new HashMap<>();
    private final HashMap<LeftStrategy, Integer> leftSizes = new HashMap<>();

    /**
     * Cached maxima of the two maps, recomputed on every set call; measureAxes and
     * invalidateIfChanged compare against these.
     */
    private int maxLeftSize;
    private int maxRightSize;


    public IxveVioVerticalGroup() {
    }

    /**
     * Requires the surface's current layout manager to pass Guard.instanceOf as a
     * DefaultLayoutManager; its top, bottom and inner strategies are reused, and only the two
     * outer side strategies are replaced.
     */
    public void addSurfaceToGroup(IxveVioSurface surface) {
        LeftStrategy leftStrategy = new LeftStrategy();
        RightStrategy rightStrategy = new RightStrategy();
        DefaultLayoutManager baseManager = Guard.instanceOf(surface.getLayoutManager(), DefaultLayoutManager.class);
        GroupLayoutManager layoutManager = new GroupLayoutManager(baseManager, leftStrategy, rightStrategy);

        leftSizes.put(leftStrategy, 0);
        rightSizes.put(rightStrategy, 0);

        layoutManagers.add(layoutManager);

        surface.setLayoutManager(layoutManager);
    }

    /**
     * Expects a manager installed by addSurfaceToGroup; drops its entries and puts the wrapped
     * base manager back on the surface.
     */
    public void removeSurfaceFromGroup(IxveVioSurface surface) {
        GroupLayoutManager layoutManager = Guard.instanceOf(surface.getLayoutManager(), GroupLayoutManager.class);

        leftSizes.remove(layoutManager.leftStrategy);
        rightSizes.remove(layoutManager.rightStrategy);
        layoutManagers.remove(layoutManager);

        surface.setLayoutManager(layoutManager.baseManager);
    }

    /**
     * Stores the raw width rather than the widened one, so the maximum can shrink when the widest
     * member's axis gets narrower.
     */
    static void setLeftSize(IxveVioVerticalGroup group, LeftStrategy strategy, int leftSize) {
        group.leftSizes.put(strategy, leftSize);
        group.maxLeftSize = maxValue(group.leftSizes);
    }

    static void setRightSize(IxveVioVerticalGroup group, RightStrategy strategy, int rightSize) {
        group.rightSizes.put(strategy, rightSize);
        group.maxRightSize = maxValue(group.rightSizes);
    }

    /**
     * Returns 0 for an empty map, and never less than 0.
     */
    private static <K> int maxValue(HashMap<K, Integer> sizesMap) {
        int maxValue = 0;

        for (int size : sizesMap.values()) {
            maxValue = Math.max(maxValue, size);
        }

        return maxValue;
    }

    /**
     * Runs after one member's layout, so every other member can see a maximum that member may have
     * raised.
     */
    static void updateLayouts(IxveVioVerticalGroup group) {
        for (GroupLayoutManager layoutManager : group.layoutManagers) {
            layoutManager.invalidateIfChanged();
        }

    }

    /**
     * Same layout as the base manager, except for the two outer side strategies, plus a group
     * refresh after each layout.
     */
    private class GroupLayoutManager extends DefaultLayoutManager {

        private final DefaultLayoutManager baseManager;
        private final LeftStrategy leftStrategy;
        private final RightStrategy rightStrategy;

        public GroupLayoutManager(
                DefaultLayoutManager baseManager,
                LeftStrategy leftStrategy,
                RightStrategy rightStrategy) {

            super(leftStrategy, rightStrategy,
                    baseManager.topOuterAxesLayoutStrategy, baseManager.bottomOuterAxesLayoutStrategy,
                    baseManager.leftInnerAxesLayoutStrategy, baseManager.rightInnerAxesLayoutStrategy,
                    baseManager.topInnerAxesLayoutStrategy, baseManager.bottomInnerLayoutStrategy);

            this.baseManager = baseManager;
            this.leftStrategy = leftStrategy;
            this.rightStrategy = rightStrategy;
        }

        @Override
        public Size onLayoutChart(int chartWidth, int chartHeight) {
            // Measuring inside super updates the group maxima before other members are checked.
            Size result = super.onLayoutChart(chartWidth, chartHeight);

            updateLayouts(IxveVioVerticalGroup.this);

            return result;
        }

        /**
         * Once every member's last width equals the group maximum, no more invalidations happen,
         * and the re-layouts stop.
         */
        public final void invalidateIfChanged() {
            if (leftStrategy.lastLeftSize != maxLeftSize || rightStrategy.lastRightSize != maxRightSize) {
                parentSurface.invalidateElement();
            }
        }
    }

    /**
     * Measures the left outer axes like its parent, then widens the result to the group's left
     * maximum.
     */
    private class LeftStrategy extends LeftAlignmentOuterAxisLayoutStrategy {

        private int lastLeftSize;

        @Override
        public void measureAxes(int rootWidth, int rootHeight, ChartLayoutState outState) {
            super.measureAxes(rootWidth, rootHeight, outState);

            // Reported before widening, so the group keeps this surface's true need.
            setLeftSize(IxveVioVerticalGroup.this, this, outState.leftOuterAreaSize);

            outState.leftOuterAreaSize = Math.max(outState.leftOuterAreaSize, maxLeftSize);
            // Remembered so invalidateIfChanged can tell whether the maximum has moved since this
            // layout.
            lastLeftSize = outState.leftOuterAreaSize;
        }

    }

    /**
     * Mirror of LeftStrategy for the right outer axis area.
     */
    private class RightStrategy extends RightAlignmentOuterAxisLayoutStrategy {

        private int lastRightSize;

        @Override
        public void measureAxes(int rootWidth, int rootHeight, ChartLayoutState outState) {
            super.measureAxes(rootWidth, rootHeight, outState);

            // Raw width goes to the group first; the widened value only goes into outState and
            // lastRightSize.
            setRightSize(IxveVioVerticalGroup.this, this, outState.rightOuterAreaSize);

            outState.rightOuterAreaSize = Math.max(outState.rightOuterAreaSize, maxRightSize);
            lastRightSize = outState.rightOuterAreaSize;
        }
    }
}

/*
 * Exercises chart modifiers on an IxveVioSurface by sending it synthetic MotionEvents at one
 * point. The default modifier group from IxveVioBuilder must zoom the X axis to the data on a
 * double tap and leave it alone once disabled. A ModifierGroup added to the surface must attach
 * itself and its child, pass touches on, and detach both when removed. LegendModifier must map the
 * four margins it is given to the sides of the legend's parent.
 */
package com.ixvevio.charting.modifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.model.dataSeries.IXyDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.legend.IxveVioLegend;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.extensions.builders.IxveVioBuilder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The modifiers of the result charts: the default group the screens add, and how the surface
 * attaches its modifiers and hands them its touches.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartModifiersTest {
    /**
     * Each test gets a fresh surface, as JUnit makes a new instance for each test method.
     */
    private final IxveVioSurface surface = new IxveVioSurface(RuntimeEnvironment.getApplication());

    private boolean touch(int action) {
        final long now = SystemClock.uptimeMillis();
        // Every event lands at (10, 10); the return value says whether the surface handled it, and
        // the event is recycled even if handling throws.
        final MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        try {
            return surface.onTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    /**
     * Down, up and down again at the same point; only the result for the second down is returned
     * to the test.
     */
    private boolean doubleTap() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        return touch(MotionEvent.ACTION_DOWN);
    }

    /** Counts the touches that reach it and handles them. */
    private static class TouchRecorder extends TouchModifierBase {
        int downs;

        @Override
        protected boolean onTouchDown(ModifierTouchEventArgs args) {
            downs++;
            // Returning true makes the surface report the touch as handled.
            return true;
        }
    }

    @Test
    public void defaultGroupZoomsToTheDataOnADoubleTapUntilDisabledAsTheResultScreensDo() {
        final IxveVioBuilder builder = IxveVioBuilder.instance();
        final IAxis xAxis = builder.newNumericAxis().withGrowBy(0.1d, 0.1d).build();
        final IXyDataSeries<Integer, Double> data = builder.newXyDataSeries(Integer.class, Double.class).build();
        data.append(0, 10.0);
        data.append(1, 30.0);
        data.append(2, 20.0);
        surface.getXAxes().add(xAxis);
        surface.getYAxes().add(builder.newNumericAxis().withGrowBy(0.2d, 0.2d).build());
        surface.getRenderableSeries().add(builder.newLineSeries().withDataSeries(data).build());
        surface.getChartModifiers().add(builder.newModifierGroupWithDefaultModifiers().build());

        xAxis.setVisibleRange(new DoubleRange(0.5, 1.0));
        // Zoom to extents: the data spans X 0 to 2, and growBy 0.1 on each side adds 0.1 × 2 =
        // 0.2, giving -0.2 to 2.2.
        assertTrue(doubleTap());
        assertEquals(-0.2, xAxis.getVisibleRange().getMinAsDouble(), 1e-9);
        assertEquals(2.2, xAxis.getVisibleRange().getMaxAsDouble(), 1e-9);

        // Disabling the group makes the double tap unhandled and leaves the 0.5 to 1.0 range in
        // place.
        surface.getChartModifiers().get(0).setIsEnabled(false);
        xAxis.setVisibleRange(new DoubleRange(0.5, 1.0));
        assertFalse(doubleTap());
        assertEquals(0.5, xAxis.getVisibleRange().getMinAsDouble(), 1e-9);
    }

    @Test
    public void modifiersAreAttachedAndGetTheTouchesWhileInTheSurfaceCollection() {
        final TouchRecorder recorder = new TouchRecorder();
        final ModifierGroup group = new ModifierGroup(recorder);

        surface.getChartModifiers().add(group);
        assertSame(surface, group.getParentSurface());
        assertSame(surface, recorder.getParentSurface());
        // The touch reaches the child through the group and counts one down.
        assertTrue(touch(MotionEvent.ACTION_DOWN));
        assertEquals(1, recorder.downs);

        surface.getChartModifiers().remove(group);
        assertFalse(group.isAttached());
        assertFalse(recorder.isAttached());
        // After removal the surface no longer handles touches, and the count stays at 1.
        assertFalse(touch(MotionEvent.ACTION_DOWN));
        assertEquals(1, recorder.downs);
    }

    @Test
    public void aLegendPositionPutsEachMarginOnItsOwnSide() {
        final IxveVioLegend legend = new IxveVioLegend(RuntimeEnvironment.getApplication());
        final LegendModifier modifier = new LegendModifier(legend, true);

        modifier.setLegendPosition(Gravity.TOP | Gravity.START, 1, 2, 3, 4);
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((View) legend.getParent()).getLayoutParams();
        // The margins land on the legend's parent: the first argument becomes the top, the second
        // the left, the third the bottom and the fourth the right.
        assertEquals(Arrays.asList(2, 1, 4, 3), Arrays.asList(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
    }
}

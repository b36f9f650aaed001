package com.ixvevio.charting.visuals.renderableSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.charting.visuals.rendering.RenderSurfaceRenderer;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.drawing.canvas.CanvasFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hit tests on a throughput line put on a surface the way the result screens do it, after one
 * frame has worked out its pixel coordinates (behind the licence gate, through the renderer).
 */
@RunWith(RobolectricTestRunner.class)
public class FastLineRenderableSeriesHitTest {
    /**
     * The same series and result object serve every hit test in a test; each hitTest call
     * overwrites info.
     */
    private final FastLineRenderableSeries line = new FastLineRenderableSeries();
    private final HitTestInfo info = new HitTestInfo();
    private float[] x;
    private float[] y;

    @Before
    public void renderFrame() {
        // Five points at x = 0..4; the NaN at index 3 breaks the line between points 2 and 4.
        final XyDataSeries<Integer, Double> throughput = new XyDataSeries<>(Integer.class, Double.class);
        final double[] values = {10, 40, 20, Double.NaN, 30};
        for (int i = 0; i < values.length; i++) {
            throughput.append(i, values[i]);
        }
        line.setDataSeries(throughput);

        final IxveVioSurface surface = new IxveVioSurface(RuntimeEnvironment.getApplication());
        // Axes and series are added in one suspended update, so the surface takes them in
        // together.
        UpdateSuspender.using(surface, () -> {
            surface.getXAxes().add(new NumericAxis());
            surface.getYAxes().add(new NumericAxis());
            surface.getRenderableSeries().add(line);
        });
        final RenderSurfaceRenderer renderer = new RenderSurfaceRenderer(surface);
        renderer.onSurfaceAttached(surface.getRenderSurface());
        // One 480 x 240 frame fills the render pass data read below; without it the series has no
        // pixel coordinates.
        CanvasFrame.draw(renderer, 480, 240);

        final XyRenderPassData renderPassData = (XyRenderPassData) line.getCurrentRenderPassData();
        // Pixel coordinates in data order, so x[i], y[i] is point i on screen.
        x = renderPassData.xCoords.getItemsArray();
        y = renderPassData.yCoords.getItemsArray();
    }

    @Test
    public void hitsTheLineBetweenPointsButNotBesideIt() {
        // The midpoint of the segment from point 0 to point 1 lies on the drawn line.
        line.hitTest(info, (x[0] + x[1]) / 2, (y[0] + y[1]) / 2);
        assertTrue(info.isHit);
        assertSame(line, info.hitRenderableSeries);

        // 30 px off the line is beyond the default 10 px radius, though a nearest point is found.
        line.hitTest(info, (x[1] + x[2]) / 2, (y[1] + y[2]) / 2 - 30);
        assertFalse(info.isEmpty());
        assertFalse(info.isHit);
    }

    @Test
    public void verticalSliceReadsTheValueOnTheLineAndMissesItsGap() {
        // A y of 0 still hits, so only the x position matters to the vertical slice.
        line.verticalSliceHitTest(info, x[0] + (x[1] - x[0]) / 4, 0);
        assertTrue(info.isHit);

        final SeriesInfo seriesInfo = line.getSeriesInfoProvider().getSeriesInfo();
        // Fills the series info from the result of the last hit test.
        seriesInfo.update(info, true);
        // a quarter of the way from 10 to 40
        assertEquals(17.5, (Double) seriesInfo.yValue, 1e-3);
        // The reported coordinate is the slice position itself, not the x of the nearest point.
        assertEquals(x[0] + (x[1] - x[0]) / 4, seriesInfo.xyCoordinate.x, 1e-3f);

        // Over the NaN the line is broken: within the data, but nothing to hit.
        line.verticalSliceHitTest(info, x[3], 0);
        assertTrue(info.isWithinDataBounds);
        assertFalse(info.isHit);
    }
}

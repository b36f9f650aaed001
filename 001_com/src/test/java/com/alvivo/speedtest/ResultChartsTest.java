package com.alvivo.speedtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.rendering.RenderSurfaceRenderer;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.canvas.CanvasFrame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The result screens fill their charts from the result's lists. With the licence refused the
 * surfaces draw nothing, so each test runs one frame through the surface's renderer itself and
 * checks what it worked out from the data: the axes' ranges and the series' pixel coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultChartsTest {
    /**
     * The expected pixel values below are worked out from 480 x 240, so changing either size means
     * reworking them.
     */
    static final int WIDTH = 480, HEIGHT = 240;

    static ResultItem result() {
        ResultItem item = new ResultItem();
        item.mNet = "LTE";
        item.netOperator = "Op";
        // The start date is epoch milliseconds as a string, the form the result list holds after
        // reading a History CSV.
        item.Start_Date = "1714555230000";
        return item;
    }

    static void show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // This runs the work the fragment posted while being shown, so the charts are filled
        // before a frame is rendered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Attaching a renderer and drawing one frame is what sets the axes' visible ranges and the
     * series' render-pass data. Without it they keep their defaults.
     */
    static void renderFrame(IxveVioSurface surface) {
        RenderSurfaceRenderer renderer = new RenderSurfaceRenderer(surface);
        renderer.onSurfaceAttached(surface.getRenderSurface());
        CanvasFrame.draw(renderer, WIDTH, HEIGHT);
    }

    static void assertRange(double min, double max, IAxis axis) {
        assertEquals(min, axis.getVisibleRange().getMinAsDouble(), 1e-9);
        assertEquals(max, axis.getVisibleRange().getMaxAsDouble(), 1e-9);
    }

    static XyRenderPassData renderPassData(IxveVioSurface surface) {
        // Only the first series is checked, and the cast assumes it is an XY series.
        return (XyRenderPassData) surface.getRenderableSeries().get(0).getCurrentRenderPassData();
    }

    static float[] coords(FloatValues values) {
        // The backing array can be longer than the values it holds, so only the first size()
        // entries are compared.
        return Arrays.copyOf(values.getItemsArray(), values.size());
    }

    @Test
    public void detailScreenChartsTheThroughputLists() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultItem item = result();
        item.dlThpList.addAll(Arrays.asList(10.0, 30.0, 20.0));
        item.ulThpList.addAll(Arrays.asList(5.0, 5.0, 7.0, 9.0, 5.0));
        DetailResultFragment fragment = new DetailResultFragment();
        // as MainActivity does: the result is set before the screen's views exist
        fragment.setResultData(item);
        show(activity, fragment);

        IxveVioSurface download = fragment.getView().findViewById(R.id.chart_download);
        renderFrame(download);
        // X: the indexes 0..2 grown by 10% of their span; Y: 10..30 grown by 20%. The axes draw
        // no labels or ticks, so the series area is the whole frame.
        assertRange(-0.2, 2.2, download.getXAxes().get(0));
        // Span 20, grown by 20% on each side, gives 10 - 4 = 6 and 30 + 4 = 34.
        assertRange(6, 34, download.getYAxes().get(0));
        XyRenderPassData line = renderPassData(download);
        assertEquals(3, line.pointsCount());
        // pixels across: (x + 0.2) / 2.4 * 480; down: (34 - y) / 28 * 240
        assertArrayEquals(new float[]{40, 240, 440}, coords(line.xCoords), 1e-3f);
        // Screen y grows downward, so the largest value, 30, is nearest the top: (34 - 30) / 28 *
        // 240 ≈ 34.3.
        assertArrayEquals(new float[]{24 * 240 / 28f, 4 * 240 / 28f, 14 * 240 / 28f}, coords(line.yCoords), 1e-3f);

        IxveVioSurface upload = fragment.getView().findViewById(R.id.chart_upload);
        renderFrame(upload);
        // Indexes 0..4 have span 4, so 10% is ±0.4. Values 5..9 have span 4, so 20% is ±0.8,
        // giving 4.2..9.8.
        assertRange(-0.4, 4.4, upload.getXAxes().get(0));
        assertRange(4.2, 9.8, upload.getYAxes().get(0));
        assertEquals(5, renderPassData(upload).pointsCount());
    }

    @Test
    public void videoScreenChartsTheMosScores() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultItem item = result();
        item.mosList.addAll(Arrays.asList(3.0, 4.0, 3.5));
        // The result is passed to the constructor here, unlike the detail screen, which takes it
        // through setResultData.
        VQMLResultFragment fragment = new VQMLResultFragment(item, null);
        show(activity, fragment);

        IxveVioSurface score = fragment.getView().findViewById(R.id.chart_mos_score);
        renderFrame(score);
        // X: indexes 0..2 grown by 10%; Y: scores 3..4 grown by 20%
        assertRange(-0.2, 2.2, score.getXAxes().get(0));
        // Span 1 grown by 0.2 on each side gives 2.8..4.2. A score of 3 sits at (4.2 - 3) / 1.4 *
        // 240 ≈ 205.7 px.
        assertRange(2.8, 4.2, score.getYAxes().get(0));
        ColumnRenderPassData columns = (ColumnRenderPassData) renderPassData(score);
        assertArrayEquals(new float[]{40, 240, 440}, coords(columns.xCoords), 1e-3f);
        assertArrayEquals(new float[]{1.2f * 240 / 1.4f, 0.2f * 240 / 1.4f, 0.7f * 240 / 1.4f}, coords(columns.yCoords), 1e-3f);
        // 0.4 of the 200 px between columns; they rise from the score 0, below the frame
        assertEquals(80, columns.columnPixelWidth, 1e-3f);
        // 4.2 / 1.4 * 240 = 720 px, three frames' height below the top edge.
        assertEquals(4.2f * 240 / 1.4f, columns.zeroLineCoord, 1e-3f);
    }
}

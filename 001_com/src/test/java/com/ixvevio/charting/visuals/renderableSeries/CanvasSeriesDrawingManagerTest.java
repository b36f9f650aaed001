/*
 * Feeds a four-point line whose third y value is NaN through the drawing manager and captures what
 * reaches the render context. drawLine fills the x and y pixel buffers, wraps them in render-pass
 * data whose X calculator is horizontal over 0..30, then calls beginDraw, iterateLines and endDraw
 * in that order. The proxy render context overwrites drawn on each call, so each expectation is
 * the last segment array drawn.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import static org.junit.Assert.assertArrayEquals;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.visuals.axes.AxisParams;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

/**
 * The segments a line series hands its render context: broken at NaN values unless the gaps are
 * closed, and in steps for a digital line.
 */
public class CanvasSeriesDrawingManagerTest {
    /**
     * Replaced by every render-context call, so after drawLine it holds only the last span drawn.
     */
    private float[] drawn;

    private float[] drawLine(boolean isDigitalLine, boolean closeGaps) {
        final FloatValues x = new FloatValues();
        final FloatValues y = new FloatValues();
        // setSize makes room for four items, so the values can be written straight into the arrays
        // from getItemsArray.
        x.setSize(4);
        y.setSize(4);
        System.arraycopy(new float[]{0, 10, 20, 30}, 0, x.getItemsArray(), 0, 4);
        System.arraycopy(new float[]{5, 1, Float.NaN, 3}, 0, y.getItemsArray(), 0, 4);

        final IRenderContext2D renderContext = (IRenderContext2D) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRenderContext2D.class}, (proxy, method, args) -> {
                    final int start = (Integer) args[1];
                    drawn = Arrays.copyOfRange((float[]) args[0], start, start + (Integer) args[2]);
                    return null;
                });
        final AxisParams xAxisParams = new AxisParams();
        xAxisParams.isHorizontalAxis = true;
        final LineRenderPassData horizontalChart = new LineRenderPassData();
        // The data update starts with a horizontal calculator over 0..30; the other two arguments
        // are null.
        horizontalChart.onBeginDataUpdate(CoordinateCalculatorFactory.create(xAxisParams, 0, 30), null, null);

        final CanvasSeriesDrawingManager drawingManager = new CanvasSeriesDrawingManager();
        drawingManager.beginDraw(renderContext, horizontalChart);
        drawingManager.iterateLines(RenderConstants.getPolylineContext(), null, x, y, isDigitalLine, closeGaps);
        drawingManager.endDraw();
        return drawn;
    }

    @Test
    public void linesBreakAtNaNUnlessClosedAndStepWhenDigital() {
        // Without closing gaps, the NaN at x 20 ends the line and the last segment is
        // (0,5)-(10,1); with gaps closed, (10,1) is joined to (30,3); a digital line steps across
        // at y 5 before dropping to 1.
        assertArrayEquals(new float[]{0, 5, 10, 1}, drawLine(false, false), 0);
        assertArrayEquals(new float[]{0, 5, 10, 1, 10, 1, 30, 3}, drawLine(false, true), 0);
        assertArrayEquals(new float[]{0, 5, 10, 5, 10, 5, 10, 1}, drawLine(true, false), 0);
    }
}

/*
 * Turns the axis's tick coordinates into grid lines across the series area, plus optional bands
 * between major ticks, and queues them on render operation layers rather than drawing them at
 * once. onLayout must run before onDraw: it records the area size and creates the pens and brush.
 * Each of these is left null when its draw flag is off or its style is null, and a null pen or
 * brush skips its layer. The line buffers are kept between passes and regrown only when a pass has
 * more ticks.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Draws a line across the series area at each major and minor tick the axis draws grid lines
 * for, and fills every other interval between major ticks when it draws bands. Pens and brush
 * belong to the render surface's asset manager, so a new render surface drops them until the
 * next layout.
 */
public class DefaultAxisGridLinesRenderer implements IAxisGridLinesRenderer, IAttachable {
    private IAxis axis;
    private int width;
    private int height;
    private IPen2D majorGridLinePen;
    private IPen2D minorGridLinePen;
    private IBrush2D bandsBrush;
    /**
     * Reused line buffers, four floats per tick; they may be longer than the current tick count,
     * so the counts passed with them, not their lengths, bound the drawing.
     */
    private float[] majorLines = new float[0];
    private float[] minorLines = new float[0];

    @Override
    public void attachTo(IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, int width, int height) {
        this.width = width;
        this.height = height;
        majorGridLinePen = createPen(assetManager, axis.getDrawMajorGridLines(), axis.getMajorGridLineStyle());
        minorGridLinePen = createPen(assetManager, axis.getDrawMinorGridLines(), axis.getMinorGridLineStyle());
        final BrushStyle bandsStyle = axis.getAxisBandsStyle();
        bandsBrush = axis.getDrawMajorBands() && bandsStyle != null ? assetManager.createBrush(bandsStyle) : null;
    }

    /**
     * Also used by DefaultAxisRenderer for its tick pens; null means the element is not drawn,
     * whether its flag is off or no style is set.
     */
    static IPen2D createPen(IAssetManager2D assetManager, boolean isDrawn, PenStyle style) {
        return isDrawn && style != null ? assetManager.createPen(style) : null;
    }

    @Override
    public void onRenderSurfaceChanged() {
        // Assets of the old surface are dropped; until onLayout creates new ones, onDraw queues
        // nothing for grid lines or bands.
        majorGridLinePen = null;
        minorGridLinePen = null;
        bandsBrush = null;
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers renderOperationLayers) {
        final ITickCoordinatesProvider tickCoordinates = axis.getTickCoordinatesProvider();
        final FloatValues majorCoordinates = tickCoordinates.getMajorTickCoordinates();
        // The returned array is kept so the next pass can reuse it.
        majorLines = toLines(majorCoordinates, majorLines);
        final float[] major = majorLines;
        final int majorCount = 4 * majorCoordinates.size();

        // Copying the fields into locals fixes the pen, brush and array each queued operation
        // uses, even if a field is cleared before the layers run.
        final IBrush2D brush = bandsBrush;
        if (brush != null) {
            renderOperationLayers.add(RenderOperationLayers.AXIS_BANDS, (context, assets) -> {
                // Four floats per tick: from one tick's line to the next one's.
                for (int i = 0; i + 4 < majorCount; i += 8) {
                    // Stepping by 8 pairs tick 0 with 1, 2 with 3 and so on, so every other
                    // interval is filled, and the i + 4 bound needs a next tick. With 5 ticks
                    // majorCount is 20, so i takes 0 and 8, giving bands over ticks 0 to 1 and 2
                    // to 3, and the last tick gets no band. Min and max span the rectangle from
                    // the two lines' smaller start to their larger end.
                    context.fillRect(Math.min(major[i], major[i + 4]), Math.min(major[i + 1], major[i + 5]),
                            Math.max(major[i + 2], major[i + 6]), Math.max(major[i + 3], major[i + 7]), brush);
                }
            });
        }

        final IPen2D minorPen = minorGridLinePen;
        if (minorPen != null) {
            // Minor lines are built only when a minor pen exists; otherwise their buffer is left
            // as it is.
            minorLines = toLines(tickCoordinates.getMinorTickCoordinates(), minorLines);
            final float[] lines = minorLines;
            final int count = 4 * tickCoordinates.getMinorTickCoordinates().size();
            renderOperationLayers.add(RenderOperationLayers.AXIS_MINOR_GRID_LINES, (context, assets) -> context.drawLines(lines, 0, count, minorPen));
        }

        final IPen2D majorPen = majorGridLinePen;
        if (majorPen != null) {
            renderOperationLayers.add(RenderOperationLayers.AXIS_MAJOR_GRID_LINES, (context, assets) -> context.drawLines(major, 0, majorCount, majorPen));
        }
    }

    /**
     * One line (x1, y1, x2, y2) per tick across the series area, whose coordinates start at the
     * axis offset; the buffer is reused when big enough.
     */
    private float[] toLines(FloatValues coordinates, float[] buffer) {
        final int count = coordinates.size();
        // Reused when big enough; otherwise a new array is made, which the caller stores in place
        // of the old one.
        final float[] lines = buffer.length >= 4 * count ? buffer : new float[4 * count];
        final float[] items = coordinates.getItemsArray();
        final int offset = axis.getAxisOffset();
        final boolean isHorizontalAxis = axis.isHorizontalAxis();
        for (int i = 0; i < count; i++) {
            // Tick coordinates are shifted by the axis offset into series area pixels: with offset
            // 10 and a tick at 50, a horizontal axis gives the line (60, 0, 60, height) and a
            // vertical one gives (0, 60, width, 60).
            final float coordinate = items[i] + offset;
            lines[4 * i] = isHorizontalAxis ? coordinate : 0;
            lines[4 * i + 1] = isHorizontalAxis ? 0 : coordinate;
            lines[4 * i + 2] = isHorizontalAxis ? coordinate : width;
            lines[4 * i + 3] = isHorizontalAxis ? height : coordinate;
        }
        return lines;
    }
}

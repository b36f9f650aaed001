package com.ixvevio.charting.visuals.renderableSeries.transformation;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.FloatValues;

/**
 * Draws an XY series from left to right as the progress goes from 0 to 1: only the points up to
 * the progress' share of the X extent are drawn, the last one cut where that line crosses it.
 */
public class SweepRenderPassDataTransformation implements IRenderPassDataTransformation {
    private IRenderableSeries renderableSeries;
    /**
     * Expected in 0..1: at 0 only the first point is kept, and at 1 every point is kept.
     */
    private float progress;

    // The full coordinates of the last rebuilt render pass data; each transform starts from them.
    private float[] xCoords = new float[0], yCoords = new float[0];
    private int pointsCount;

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        renderableSeries = services.getService(IRenderableSeries.class);
        // Takes a first copy at once, because the render pass data may already be built when
        // attaching.
        onRenderPassDataChanged();
    }

    @Override
    public void detach() {
        // leaves the render pass data whole, also when the sweep was stopped part way
        progress = 1;
        transform();
        // Cleared only after transform, which reaches the render pass data through the series.
        renderableSeries = null;
    }

    @Override
    public boolean isAttached() {
        return renderableSeries != null;
    }

    private XyRenderPassData getRenderPassData() {
        final ISeriesRenderPassData renderPassData = renderableSeries != null ? renderableSeries.getCurrentRenderPassData() : null;
        return renderPassData instanceof XyRenderPassData ? (XyRenderPassData) renderPassData : null;
    }

    @Override
    public void onRenderPassDataChanged() {
        final XyRenderPassData renderPassData = getRenderPassData();
        if (renderPassData == null) {
            return;
        }
        // The coordinates are copied because transform shrinks the render pass data's own lists.
        pointsCount = renderPassData.xCoords.size();
        xCoords = copy(renderPassData.xCoords, pointsCount);
        yCoords = copy(renderPassData.yCoords, pointsCount);
    }

    private static float[] copy(FloatValues values, int count) {
        final float[] result = new float[count];
        System.arraycopy(values.getItemsArray(), 0, result, 0, count);
        return result;
    }

    @Override
    public void transform() {
        final XyRenderPassData renderPassData = getRenderPassData();
        if (renderPassData == null || pointsCount == 0) {
            return;
        }
        // X from 0 to 100 at progress 0.25 gives a limit of 25.
        final float limit = xCoords[0] + progress * (xCoords[pointsCount - 1] - xCoords[0]);

        // The first point is always kept, and counting stops at the first X past the limit, so X
        // is taken as ascending.
        int count = 1;
        while (count < pointsCount && xCoords[count] <= limit) {
            count++;
        }
        // At progress 0 no cut point is added, so the sweep starts from the first point alone.
        final boolean isCut = count < pointsCount && progress > 0;

        final int size = isCut ? count + 1 : count;
        // The lists are resized before their arrays are taken and written.
        renderPassData.xCoords.setSize(size);
        renderPassData.yCoords.setSize(size);
        final float[] x = renderPassData.xCoords.getItemsArray(), y = renderPassData.yCoords.getItemsArray();
        // When cut, this copies one point beyond the kept ones, and that slot is overwritten
        // below.
        System.arraycopy(xCoords, 0, x, 0, size);
        System.arraycopy(yCoords, 0, y, 0, size);

        if (isCut) {
            final float x0 = xCoords[count - 1], x1 = xCoords[count];
            // Equal X would divide by zero, so a share of 0 keeps the previous Y. With x0 20, x1
            // 30 and limit 25 the share is 0.5 and Y lands halfway.
            final float share = x1 == x0 ? 0 : (limit - x0) / (x1 - x0);
            x[count] = limit;
            y[count] = yCoords[count - 1] + share * (yCoords[count] - yCoords[count - 1]);
        }
    }
}

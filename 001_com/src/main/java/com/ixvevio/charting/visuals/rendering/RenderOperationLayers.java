package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.ArrayList;

/**
 * Draw operations the axes queue by layer, so the bands of every axis are drawn below the minor
 * grid lines of every axis and those below the major grid lines.
 */
public class RenderOperationLayers {
    /**
     * Layer indices: lower layers are drawn first, so the bands end up underneath.
     */
    public static final int AXIS_BANDS = 0;
    public static final int AXIS_MINOR_GRID_LINES = 1;
    public static final int AXIS_MAJOR_GRID_LINES = 2;

    private final ArrayList<ArrayList<IDrawable>> layers = new ArrayList<>();

    public RenderOperationLayers() {
        // One list per constant; add throws for any other layer index.
        for (int i = AXIS_BANDS; i <= AXIS_MAJOR_GRID_LINES; i++) {
            layers.add(new ArrayList<IDrawable>());
        }
    }

    public void add(int layer, IDrawable operation) {
        layers.get(layer).add(operation);
    }

    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        for (ArrayList<IDrawable> layer : layers) {
            for (IDrawable operation : layer) {
                operation.onDraw(renderContext, assetManager);
            }
        }
    }

    /**
     * Empties the queues but keeps the layers, so the same object can queue the next pass.
     */
    public void dispose() {
        for (ArrayList<IDrawable> layer : layers) {
            layer.clear();
        }
    }
}

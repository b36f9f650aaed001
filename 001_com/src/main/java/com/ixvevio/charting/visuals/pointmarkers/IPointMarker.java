/*
 * Describes the marker a series draws at its points: a fill brush, a stroke pen and a size in
 * pixels, each with a getter and a setter. Through the interfaces it extends it can be attached
 * and detached, invalidated, and told of render surface changes.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The marker a series draws at each of its points, width by height pixels around the point.
 */
public interface IPointMarker extends IAttachable, IInvalidatableElement, IRenderSurfaceChangedListener {
    IRenderableSeries getRenderableSeries();

    BrushStyle getFillStyle();

    void setFillStyle(BrushStyle fillStyle);

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    void setSize(int width, int height);
}

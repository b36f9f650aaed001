/*
 * Joins hit testing and invalidation with frame drawing; the renderer set on it is itself an
 * IDrawable, whose onDraw fills the frames.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IInvalidatableElement;

/**
 * A view that draws frames through its IRenderSurfaceRenderer.
 */
public interface IRenderSurface extends IHitTestable, IInvalidatableElement {
    void setRenderer(IRenderSurfaceRenderer renderer);

    boolean supportsTransparency();

    void exportToBitmap(Bitmap bitmap);
}

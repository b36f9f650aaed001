/*
 * The constructor gives the box a translucent default background. Its placement strategy turns the
 * two pixel points in AnnotationCoordinates into the view's left edge, top edge, width and height.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.PointF;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * A translucent rectangle spanning its two base points (X1, Y1) and (X2, Y2).
 */
public class BoxAnnotation extends AnnotationBase {
    /**
     * An ARGB colour whose alpha byte 0x40 gives about 25% opacity.
     */
    private static final int DEFAULT_FILL_COLOR = 0x404682B4;

    public BoxAnnotation(Context context) {
        super(context);
        setBackgroundColor(DEFAULT_FILL_COLOR);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // A box is placed the same way whatever coordinate system is passed in.
        return new BoxPlacementStrategy(this);
    }

    private static class BoxPlacementStrategy extends CartesianAnnotationPlacementStrategyBase<BoxAnnotation> {
        BoxPlacementStrategy(BoxAnnotation annotation) {
            super(annotation, true);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
            final PointF pt1 = coordinates.pt1, pt2 = coordinates.pt2;
            // Taking the minimum lets the points come in either order; for example, pt1 (50, 80)
            // and pt2 (10, 20) give left 10, top 20, width 40 and height 60, with fractions
            // truncated.
            layoutParams.setLeft((int) Math.min(pt1.x, pt2.x));
            layoutParams.setTop((int) Math.min(pt1.y, pt2.y));
            layoutParams.width = (int) Math.abs(pt2.x - pt1.x);
            layoutParams.height = (int) Math.abs(pt2.y - pt1.y);
            // A new layout is requested so that the changed params take effect.
            annotation.requestLayout();
        }
    }
}

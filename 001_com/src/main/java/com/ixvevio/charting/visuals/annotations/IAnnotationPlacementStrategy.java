package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Places an annotation's view from its coordinates, and maps drags on it to moves and resizes, for
 * one coordinate system.
 */
public interface IAnnotationPlacementStrategy {
    /**
     * Writes the view's position and size into layoutParams, taken from the pixel points in
     * coordinates.
     */
    void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams);

    /**
     * Whether the coordinates lie inside the given surface.
     */
    boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface surface);

    /**
     * Moves the annotation by pixel deltas on the given surface.
     */
    void moveAnnotationTo(AnnotationCoordinates coordinates, float deltaX, float deltaY, IAnnotationSurface surface);

    void moveBasePointTo(float newX, float newY, int basePoint);

    /**
     * The action for a drag starting at (x, y) on the adorner layer, or null if the point misses
     * the annotation.
     */
    IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer);

    void drawAdorner(Canvas canvas);
}

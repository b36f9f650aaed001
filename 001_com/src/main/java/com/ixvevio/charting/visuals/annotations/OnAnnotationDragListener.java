/*
 * Told when an annotation drag starts, at each step's delta, and when it ends.
 */
package com.ixvevio.charting.visuals.annotations;

public interface OnAnnotationDragListener {
    void onDragStarted(IAnnotation annotation);

    void onDragDelta(IAnnotation annotation, float deltaX, float deltaY);

    void onDragEnded(IAnnotation annotation);
}

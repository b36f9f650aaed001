package com.ixvevio.charting.visuals.annotations;

import android.graphics.PointF;

/**
 * Moves the base point of one resizing grip (an AnnotationBase X?Y?Index) along with the drag,
 * starting from where the grip was when the drag began.
 */
public class ResizeAnnotationAdornerAction implements IAnnotationAdornerAction {
    private final AnnotationBase annotation;
    private final int gripIndex;
    /**
     * Where the grip is now, in pixels. It is read when the drag starts and then moved by each
     * delta.
     */
    private final PointF gripPosition = new PointF();

    public ResizeAnnotationAdornerAction(AnnotationBase annotation, int gripIndex) {
        this.annotation = annotation;
        this.gripIndex = gripIndex;
    }

    @Override
    public void onAdornerDragStarted(float x, float y) {
        annotation.getResizingGripPosition(gripIndex, gripPosition);
    }

    @Override
    public void onAdornerDragDelta(float deltaX, float deltaY) {
        gripPosition.offset(deltaX, deltaY);
        // The base point goes to an absolute position; e.g. a grip at x 100 with deltas of 5 and
        // then 3 ends at 108.
        annotation.moveBasePointTo(gripPosition.x, gripPosition.y, gripIndex);
    }

    @Override
    public void onAdornedDragEnded() {
        // the grip already stands where the last step put it
    }
}

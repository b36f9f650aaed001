package com.ixvevio.charting.visuals.annotations;

/**
 * Moves the whole annotation by each step of the drag.
 */
public class MoveAnnotationAdornerAction implements IAnnotationAdornerAction {
    private final AnnotationBase annotation;

    public MoveAnnotationAdornerAction(AnnotationBase annotation) {
        this.annotation = annotation;
    }

    @Override
    public void onAdornerDragStarted(float x, float y) {
        // each step moves by its own delta, so nothing is kept from the start
    }

    @Override
    public void onAdornerDragDelta(float deltaX, float deltaY) {
        // Each delta is applied as it arrives, so the moves add up to the whole drag; e.g. steps
        // of 3 and then 4 pixels move it 7.
        annotation.moveAnnotation(deltaX, deltaY);
    }

    @Override
    public void onAdornedDragEnded() {
        // the last step has already moved the annotation
    }
}

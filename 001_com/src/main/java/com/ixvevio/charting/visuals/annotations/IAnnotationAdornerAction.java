package com.ixvevio.charting.visuals.annotations;

/**
 * What a drag on a selected annotation's adorner does (move the annotation, or resize it by a
 * grip), from the start of the drag to its end.
 */
public interface IAnnotationAdornerAction {
    void onAdornerDragStarted(float x, float y);

    void onAdornerDragDelta(float deltaX, float deltaY);

    /**
     * Called once when the drag ends, after its last delta.
     */
    void onAdornedDragEnded();
}

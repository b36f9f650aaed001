package com.ixvevio.charting.visuals.annotations;

/**
 * Drags on a selected annotation's adorners; each call returns whether the annotation changed.
 */
public interface IAnnotationInteractionService {
    /**
     * Starts a drag at (x, y) on the adorner layer; the deltas and the end follow.
     */
    boolean onDragStarted(float x, float y, IAdornerLayer adornerLayer);

    boolean onDragDelta(float deltaX, float deltaY);

    void onDragEnded();
}

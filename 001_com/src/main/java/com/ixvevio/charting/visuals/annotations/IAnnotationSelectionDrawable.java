package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Draws the outline that marks a selected annotation.
 */
public interface IAnnotationSelectionDrawable {
    /**
     * The caller builds the path; the drawable only chooses how it is drawn.
     */
    void onDraw(Canvas canvas, Path selectionPath);
}

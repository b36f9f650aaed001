package com.ixvevio.charting.visuals.annotations;

import android.content.Context;

/**
 * An annotation placed by its first point (X1, Y1) alone, so one tap completes it.
 */
public abstract class AnchorPointAnnotation extends AnnotationBase {
    /**
     * Protected: only subclasses create anchor-point annotations.
     */
    protected AnchorPointAnnotation(Context context) {
        super(context);
    }
}

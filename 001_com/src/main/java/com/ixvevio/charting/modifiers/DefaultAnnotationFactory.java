/*
 * Maps an annotation type number to a new annotation built from the surface's context. A box is
 * the only type it knows, and any other number fails with IllegalArgumentException instead of
 * returning null.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.BoxAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotation;

/**
 * Creates the library's annotations by type; type 1 is a box.
 */
public class DefaultAnnotationFactory implements IAnnotationFactory {
    private static final int BOX_ANNOTATION_TYPE = 1;

    @Override
    public IAnnotation createAnnotation(IIxveVioSurface surface, int annotationType) {
        if (annotationType == BOX_ANNOTATION_TYPE) {
            return new BoxAnnotation(surface.getContext());
        }
        throw new IllegalArgumentException("Unknown annotation type " + annotationType);
    }
}

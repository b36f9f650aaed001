package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;

/**
 * Creates the annotation of a given type for a surface.
 */
public interface IAnnotationFactory {
    /**
     * annotationType is a code the factory defines; the default factory knows only 1.
     */
    IAnnotation createAnnotation(IIxveVioSurface surface, int annotationType);
}

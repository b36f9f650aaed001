/*
 * Keeps the annotation a strategy works on in a final field, set once, for subclasses such as
 * BoxAnnotation's strategy.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * A placement strategy for one annotation.
 */
public abstract class AnnotationPlacementStrategyBase<T extends AnnotationBase> implements IAnnotationPlacementStrategy {
    protected final T annotation;

    protected AnnotationPlacementStrategyBase(T annotation) {
        this.annotation = annotation;
    }
}

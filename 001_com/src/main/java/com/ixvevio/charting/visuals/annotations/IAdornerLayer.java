package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IView;

/**
 * The layer above the chart that draws the adorners (selection and grips) of selected annotations.
 */
public interface IAdornerLayer extends IView, IHitTestable {
    /**
     * Starts drawing the annotation's adorners on this layer.
     */
    void safeAddAdorner(IAnnotation annotation);

    /**
     * Stops drawing the annotation's adorners on this layer.
     */
    void safeRemoveAdorner(IAnnotation annotation);
}

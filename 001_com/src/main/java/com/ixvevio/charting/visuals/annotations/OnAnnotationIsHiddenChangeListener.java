/*
 * Told when an annotation's hidden state changes.
 */
package com.ixvevio.charting.visuals.annotations;

public interface OnAnnotationIsHiddenChangeListener {
    void onIsHiddenChanged(IAnnotation annotation);
}

package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * The annotations of a chart surface; at most one of them is selected at a time.
 */
public class AnnotationCollection extends ObservableCollection<IAnnotation> {

    /**
     * Selects the annotation and unselects every other one. Returns false, changing nothing, when
     * the annotation is not in this collection.
     */
    public boolean trySelectAnnotation(IAnnotation annotation) {
        if (!contains(annotation)) {
            return false;
        }

        // Only items that are currently selected get setSelected(false), so the others receive no
        // call.
        for (int i = 0, size = size(); i < size; i++) {
            final IAnnotation item = get(i);
            if (item != annotation && item.isSelected()) {
                item.setSelected(false);
            }
        }
        // Called even when the annotation is already selected.
        annotation.setSelected(true);
        return true;
    }
}

/*
 * setSourceCollection moves one shared observer from the old source to the new one and projects
 * the new source at once. From then on the observer reprojects on every change, and a null source
 * empties this list.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.utility.ListUtil;

/**
 * Mirrors a source collection, holding the selector's projection of each source item in source
 * order; every change of the source rebuilds the projection.
 */
public class ProjectionCollection<TSource, T> extends ObservableCollection<T> {
    private final Func1<TSource, T> selector;
    private ObservableCollection<TSource> source;

    /**
     * Whatever the change, it ignores args and replaces the contents through setAll with a fresh
     * projection of the whole sender, so each change costs a full pass over the source.
     */
    private final ICollectionObserver<TSource> sourceObserver = new ICollectionObserver<TSource>() {
        @Override
        public void onCollectionChanged(ObservableCollection<TSource> sender, CollectionChangedEventArgs<TSource> args) {
            project(sender);
        }
    };

    public ProjectionCollection(Func1<TSource, T> selector) {
        this.selector = selector;
    }

    public void setSourceCollection(ObservableCollection<TSource> sourceCollection) {
        // Detaching first stops the old source from still rewriting this list after the switch.
        if (source != null) {
            source.removeObserver(sourceObserver);
        }
        source = sourceCollection;
        if (source != null) {
            source.addObserver(sourceObserver);
            project(source);
        } else {
            clear();
        }
    }

    private void project(ObservableCollection<TSource> sourceCollection) {
        setAll(ListUtil.select(sourceCollection, selector));
    }
}

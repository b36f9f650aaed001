/*
 * An ArrayList that tells registered observers about each change after it happens. Each mutator
 * fills a single reused CollectionChangedEventArgs with an action, old items, new items and
 * indexes, calls notifyObservers, then clears the args in a finally block, so the object is empty
 * between changes. Field d holds the index where old items started and e the index where new items
 * start. Only observer registration and the observer snapshot are synchronized; the list mutations
 * themselves are not.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class ObservableCollection<E> extends ArrayList<E> {
    private final ArrayList<ICollectionObserver<E>> observers = new ArrayList<>();
    /**
     * Shared by every notification, so observers must copy anything they need before returning.
     */
    private final CollectionChangedEventArgs<E> eventArgs = new CollectionChangedEventArgs<>();

    public ObservableCollection() {
        super();
    }

    public ObservableCollection(int capacity) {
        super(capacity);
    }

    public ObservableCollection(Collection<? extends E> collection) {
        super(collection);
    }

    @Override
    public void add(int index, E object) {
        super.add(index, object);

        notifyAdded(object, index);
    }

    @Override
    public boolean add(E object) {
        // Captured before the add, so it is the new element's index.
        int location = size();

        super.add(object);

        notifyAdded(object, location);

        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // The old size is where the appended block begins; no event is sent when the collection
        // adds nothing.
        int location = size();

        boolean changed = super.addAll(collection);

        if (changed) {
            notifyAddedAll(collection, location);
        }

        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        boolean changed = super.addAll(index, collection);

        if (changed) {
            notifyAddedAll(collection, index);
        }

        return changed;
    }

    public final void addObserver(ICollectionObserver<E> observer) {
        Objects.requireNonNull(observer, "observer == null");

        synchronized (this) {
            ListUtil.safeAddExact(observers, observer);
        }
    }

    @Override
    public void clear() {
        // Old items are copied before super.clear() empties the list. A Reset event sets no index.
        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Reset;
            eventArgs.getOldItems().addAll(this);

            super.clear();

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }
    }

    @Override
    public E remove(int index) {
        return removeAt(index);
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);

        if (index >= 0) {
            removeAt(index);

            return true;
        }

        return false;
    }

    /**
     * Goes from the end so earlier indexes stay valid. Each match removes the first equal element
     * through removeItem and sends its own Remove event.
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        HashSet<?> set = new HashSet<>(collection);

        for (int i = size() - 1; i >= 0; i--) {
            E object = get(i);

            if (set.contains(object)) {
                removeItem(object);
            }
        }

        return true;
    }

    public final synchronized void removeObserver(ICollectionObserver<E> listener) {
        observers.remove(listener);
    }

    @Override
    protected void removeRange(int start, int end) {
        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Remove;
            eventArgs.d = start;

            // Items are collected before super.removeRange, since they can't be read afterwards.
            List<E> removed = eventArgs.getOldItems();
            for (int i = start; i < end; i++) {
                removed.add(get(i));
            }

            super.removeRange(start, end);

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }
    }

    /**
     * Same backward walk as removeAll, but it removes the elements missing from the set, one
     * Remove event each.
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        HashSet<?> set = new HashSet<>(collection);

        for (int i = size() - 1; i >= 0; i--) {
            E object = get(i);

            if (!set.contains(object)) {
                removeItem(object);
            }
        }

        return true;
    }

    @Override
    public E set(int index, E object) {
        E oldItem = super.set(index, object);

        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Replace;
            eventArgs.d = index;
            eventArgs.getOldItems().add(oldItem);
            eventArgs.getNewItems().add(object);

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }

        return oldItem;
    }

    /**
     * Replaces the whole contents with the items that pass the predicate, as one Replace event. It
     * lists every old item and every kept new item, both starting at index 0.
     */
    public boolean setAll(List<? extends E> list, Predicate<? super E> predicate) {
        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Replace;
            eventArgs.d = 0;
            eventArgs.getOldItems().addAll(this);

            super.clear();

            for (int i = 0, n = list.size(); i < n; i++) {
                final E item = list.get(i);

                if (predicate.select(item)) {
                    super.add(item);
                }
            }

            eventArgs.getNewItems().addAll(this);
            eventArgs.e = 0;

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }

        return true;
    }

    /**
     * Like the filtered overload without a filter; it returns false when the given collection is
     * empty.
     */
    public boolean setAll(Collection<? extends E> collection) {
        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Replace;
            eventArgs.d = 0;
            eventArgs.getOldItems().addAll(this);

            super.clear();
            boolean changed = super.addAll(collection);

            eventArgs.getNewItems().addAll(this);
            eventArgs.e = 0;

            notifyObservers(eventArgs);

            return changed;
        } finally {
            eventArgs.clear();
        }
    }

    private boolean removeItem(Object object) {
        int index = indexOf(object);

        if (index >= 0) {
            removeAt(index);

            return true;
        }

        return false;
    }

    private void notifyAdded(E object, int index) {
        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Add;
            eventArgs.e = index;
            eventArgs.getNewItems().add(object);

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }
    }

    private E removeAt(int index) {
        E object = super.remove(index);

        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Remove;
            eventArgs.d = index;
            eventArgs.getOldItems().add(object);

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }

        return object;
    }

    private void notifyAddedAll(Collection<? extends E> collection, int index) {
        try {
            eventArgs.c = CollectionChangedEventArgs.Action.Add;
            eventArgs.e = index;
            eventArgs.getNewItems().addAll(collection);

            notifyObservers(eventArgs);
        } finally {
            eventArgs.clear();
        }
    }

    /**
     * Observers are copied under the lock and called outside it, so a callback can add or remove
     * observers without affecting this pass. The first observer that throws is logged, and the
     * observers after it are skipped for this change.
     */
    private void notifyObservers(CollectionChangedEventArgs<E> args) {
        ICollectionObserver[] observersCopy;
        int count;

        synchronized (this) {
            count = observers.size();
            observersCopy = new ICollectionObserver[count];
            observers.toArray(observersCopy);
        }

        for (int i = 0; i < count; i++) {
            try {
                observersCopy[i].onCollectionChanged(this, args);
            } catch (Exception ex) {
                IxveVioDebugLogger.instance().handleException(ex);
                break;
            }
        }
    }
}

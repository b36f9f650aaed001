package com.ixvevio.charting.visuals.legend;

import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.ArrayList;

/**
 * The data set a legend shows, and the factory of its item views. Observers hear when the data set
 * is replaced or changes ("changed": items may come and go) and when its items' values were
 * refreshed ("updated").
 */
public abstract class LegendItemsAdapter<T> {
    public final ILegendItemsFactory legendItemsFactory;

    private final ArrayList<IAdapterDataObserver> observers = new ArrayList<>();
    /**
     * Kept in a field so setDataSet can remove the same instance it added.
     */
    private final ICollectionObserver<T> dataSetObserver = (sender, args) -> notifyDataSetChanged();
    private ObservableCollection<T> dataSet = new ObservableCollection<>();

    protected LegendItemsAdapter(ILegendItemsFactory legendItemsFactory) {
        this.legendItemsFactory = legendItemsFactory;
        dataSet.addObserver(dataSetObserver);
    }

    public final ObservableCollection<T> getDataSet() {
        return dataSet;
    }

    public final void setDataSet(ObservableCollection<T> dataSet) {
        // Unhooked first, so changes to the old set no longer reach the observers.
        this.dataSet.removeObserver(dataSetObserver);
        this.dataSet = dataSet;
        dataSet.addObserver(dataSetObserver);
        notifyDataSetChanged();
    }

    public final void registerAdapterDataObserver(IAdapterDataObserver observer) {
        // Adding an observer twice notifies it twice; unregistering removes one entry.
        observers.add(observer);
    }

    public final void unregisterAdapterDataObserver(IAdapterDataObserver observer) {
        observers.remove(observer);
    }

    public final void notifyDataSetUpdated() {
        // Observers must not register or unregister during a callback; the for-each would throw
        // ConcurrentModificationException.
        for (IAdapterDataObserver observer : observers) {
            observer.onDataSetUpdated();
        }
    }

    private void notifyDataSetChanged() {
        for (IAdapterDataObserver observer : observers) {
            observer.onDataSetChanged();
        }
    }

    public interface IAdapterDataObserver {
        void onDataSetChanged();

        void onDataSetUpdated();
    }
}

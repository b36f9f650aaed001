/*
 * Shows a legend as a LinearLayout whose child views are the item views built from a
 * LegendItemsAdapter's data set, one per element, in order. The adapter calls back through the
 * observer interface, and each callback posts a task tied to that adapter. One task resizes the
 * item list and rebinds it, and the other only rebinds it. Orientation, checkbox, marker and theme
 * changes go through refresh, which posts a layout request and reruns the resize-and-rebind path.
 * The code relies on the item list and the layout's children staying in the same order, with no
 * other children in the layout.
 */
package com.ixvevio.charting.visuals.legend;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;

import java.util.ArrayList;
import java.util.List;

public class IxveVioLegend extends LinearLayout implements IThemeable, LegendItemsAdapter.IAdapterDataObserver {

    /**
     * Shared by every task built for any adapter, so the same items and child views carry over
     * when the adapter is swapped.
     */
    private final ItemsHolder itemsHolder = new ItemsHolder(this);

    private boolean showCheckboxes = true;
    private boolean showSeriesMarkers = true;
    private int legendOrientation = LinearLayout.VERTICAL;
    /**
     * Compared in setTheme to skip applying the current theme again; in this class it is assigned
     * only here and in applyThemeProvider.
     */
    private int themeId = ThemeManager.DEFAULT_THEME;

    private LegendItemsAdapter adapter;

    /**
     * Built once per adapter in setAdapter and reused for every post; both tasks are null while no
     * adapter is set.
     */
    private Runnable dataSetChangedTask;
    private Runnable dataSetUpdatedTask;

    /**
     * Created in initialize before attributes are applied, because refresh posts it and
     * applyAttributes can reach refresh through setLegendOrientation.
     */
    private Runnable layoutRunnable;

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        themeId = themeProvider.getThemeId();
        setBackgroundResource(themeProvider.getLegendBackground());

        // Reruns the item update, so items are bound again after the theme id and background
        // change.
        refresh();
    }

    public final LegendItemsAdapter getAdapter() {
        return adapter;
    }

    public final int getLegendOrientation() {
        return legendOrientation;
    }

    public final boolean getShowCheckboxes() {
        return showCheckboxes;
    }

    public final boolean getShowSeriesMarkers() {
        return showSeriesMarkers;
    }

    public final int getTheme() {
        return themeId;
    }

    @Override
    public final void onDataSetChanged() {
        // With no adapter set the task is null, so the notification is dropped.
        if (dataSetChangedTask != null) {
            Dispatcher.postOnUiThread(dataSetChangedTask);
        }
    }

    @Override
    public final void onDataSetUpdated() {
        if (dataSetUpdatedTask != null) {
            Dispatcher.postOnUiThread(dataSetUpdatedTask);
        }
    }

    public final void setAdapter(LegendItemsAdapter value) {
        if (this.adapter == value) {
            return;
        }

        // Detaches from the previous adapter and drops its tasks first, so later notifications
        // cannot post work for it; a task that is already posted checks the adapter itself when it
        // runs.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(this);

            dataSetUpdatedTask = null;
            dataSetChangedTask = null;
        }

        this.adapter = value;

        // Setting an adapter posts nothing by itself; the children change only on the next adapter
        // notification or refresh.
        if (value != null) {
            // The tasks exist before this legend registers as an observer, so any callback after
            // registration has a task to post.
            dataSetUpdatedTask = new BindItemsTask(itemsHolder, value);
            dataSetChangedTask = new UpdateItemsTask(itemsHolder, value);

            value.registerAdapterDataObserver(this);
        }
    }

    public final void setLegendOrientation(final int value) {
        if (this.legendOrientation == value) {
            return;
        }

        this.legendOrientation = value;

        // Only HORIZONTAL is passed through, and any other value lays out vertically, while the
        // raw value is still stored and returned by getLegendOrientation; for example 5 is kept as
        // 5, but the layout is vertical.
        setOrientation(value == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        refresh();
    }

    public final void setShowCheckboxes(boolean value) {
        if (this.showCheckboxes == value) {
            return;
        }

        showCheckboxes = value;

        refresh();
    }

    public final void setShowSeriesMarkers(boolean value) {
        if (this.showSeriesMarkers == value) {
            return;
        }

        showSeriesMarkers = value;

        refresh();
    }

    public final void setTheme(int value) {
        if (this.themeId == value) {
            return;
        }

        // Everything beyond the early return is left to ThemeManager.applyTheme.
        ThemeManager.applyTheme(this, value, getContext());
    }

    private void initialize(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        layoutRunnable = new Dispatcher.RequestLayoutRunnable(this);

        ThemeManager.applyDefaultTheme(this, context);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IxveVioLegend, defStyleAttr, defStyleRes);
        try {
            // -1 marks an absent attribute, since the valid orientations are non-negative; a
            // vertical value equals the default and so returns early without a refresh.
            final int orientation = array.getInt(R.styleable.IxveVioLegend_android_orientation, -1);
            if (orientation >= 0) {
                setLegendOrientation(orientation);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even when reading throws.
            array.recycle();
        }
    }

    private void refresh() {
        // Posted rather than run now, so the layout request runs later from this view's message
        // queue; onDataSetChanged then posts the resize-and-rebind task when an adapter is set.
        post(layoutRunnable);

        onDataSetChanged();
    }

    public IxveVioLegend(final Context context) {
        super(context);
        initialize(context);
    }

    public IxveVioLegend(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

        // Defaults are set up in initialize before the attributes are read, so an attribute value
        // overrides them.
        applyAttributes(context, attrs, 0, 0);
    }

    public IxveVioLegend(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);

        applyAttributes(context, attrs, defStyle, 0);
    }

    public IxveVioLegend(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize(context);

        applyAttributes(context, attrs, defStyle, defStyleRes);
    }

    private static final class ItemsHolder {

        final ArrayList<ILegendItem> items = new ArrayList<>();

        private final IxveVioLegend legend;

        /**
         * Makes the item count match the list, then rebinds every item. Growing asks the adapter's
         * factory for new items and appends their views, and shrinking removes from the end so
         * each remaining index still names the same item and child. For example, 5 items and a
         * 3-element list remove index 4 and then index 3, leaving indices 0 to 2.
         */
        final void updateItems(final List<?> items) {
            final int newLen = items.size();
            final int oldLen = this.items.size();

            if (newLen != oldLen) {
                if (newLen > oldLen) {
                    // The tasks call this only after checking that legend.adapter is their own
                    // adapter, so this factory belongs to that adapter.
                    final ILegendItemsFactory itemsFactory = this.legend.adapter.legendItemsFactory;

                    for (int i = oldLen; i < newLen; ++i) {
                        final ILegendItem item = itemsFactory.createLegendItem(this.legend);

                        this.items.add(item);
                        this.legend.addView(item.getItemView());
                    }
                } else {
                    for (int i = oldLen - 1; i >= newLen; --i) {
                        this.items.remove(i);
                        this.legend.removeViewAt(i);
                    }
                }
            }

            bindItems(items);
        }

        /**
         * Binds list element i to item i, so the list must not be longer than the item list;
         * updateItems ensures this before calling. A layout is requested in finally, even if a
         * bind throws.
         */
        final void bindItems(final List<?> items) {
            try {
                final int len = items.size();

                for (int i = 0; i < len; ++i) {
                    final Object item = items.get(i);
                    this.items.get(i).bindSource(item, this.legend);
                }
            } finally {
                this.legend.requestLayout();
            }
        }

        private ItemsHolder(IxveVioLegend legend) {
            this.legend = legend;
        }
    }

    /**
     * Captures the adapter at creation, so a task already posted reads the data set of the adapter
     * it was built for, and does nothing once the legend has another adapter or none.
     */
    private static abstract class ItemTask implements Runnable {

        final ItemsHolder itemsHolder;
        final LegendItemsAdapter adapter;

        ItemTask(ItemsHolder itemsHolder, LegendItemsAdapter adapter) {
            this.itemsHolder = itemsHolder;
            this.adapter = adapter;
        }
    }

    private static final class UpdateItemsTask extends ItemTask {

        @Override
        public void run() {
            final ObservableCollection<?> dataSet = adapter.getDataSet();

            // A null data set, or an adapter that has since been replaced, turns the task into a
            // no-op; BindItemsTask makes the same check.
            if (dataSet != null && itemsHolder.legend.adapter == adapter) {
                itemsHolder.updateItems(dataSet);
            }
        }

        UpdateItemsTask(ItemsHolder itemsHolder, LegendItemsAdapter adapter) {
            super(itemsHolder, adapter);
        }
    }

    private static final class BindItemsTask extends ItemTask {

        @Override
        public void run() {
            final ObservableCollection<?> dataSet = adapter.getDataSet();

            if (dataSet != null && itemsHolder.legend.adapter == adapter) {
                // Binds without resizing, so it depends on the item count already matching the
                // data set.
                itemsHolder.bindItems(dataSet);
            }
        }

        BindItemsTask(ItemsHolder itemsHolder, LegendItemsAdapter adapter) {
            super(itemsHolder, adapter);
        }
    }
}

/*
 * Binds each SeriesInfo to a reusable item. The constructor reference builds, per item, a row with
 * a check box and a square marker. bindSource copies the series' visibility and colour into them
 * and lets the legend's flags decide which are shown; once bound, ticking the box sets the series'
 * visibility. The series reference is cleared while binding, so the check listener ignores the
 * state set by the binding itself.
 */
package com.ixvevio.charting.visuals.legend;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesCore;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;

/**
 * Shows one legend item per SeriesInfo: a check box that shows and switches the series'
 * visibility, and a marker in the series' colour.
 */
public class SeriesInfoLegendAdapter extends LegendItemsAdapter<SeriesInfo> {
    public SeriesInfoLegendAdapter() {
        // The constructor takes the legend, so it matches createLegendItem.
        super(SeriesInfoLegendItem::new);
    }

    private static final class SeriesInfoLegendItem implements ILegendItem, CompoundButton.OnCheckedChangeListener {
        private static final int MARKER_SIZE_DP = 12;

        private final LinearLayout itemView;
        private final CheckBox checkBox;
        private final View marker;
        /**
         * Null before the first bind and during each bind, so onCheckedChanged acts only on user
         * changes.
         */
        private IRenderableSeries series;

        SeriesInfoLegendItem(IxveVioLegend legend) {
            final Context context = legend.getContext();
            itemView = new LinearLayout(context);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            checkBox = new CheckBox(context);
            // The item listens to its own check box.
            checkBox.setOnCheckedChangeListener(this);
            marker = new View(context);
            // Density scales the size to pixels and the cast drops the fraction, e.g. density 1.5
            // gives 18.
            final int markerSize = (int) (MARKER_SIZE_DP * context.getResources().getDisplayMetrics().density);
            itemView.addView(checkBox);
            itemView.addView(marker, new LinearLayout.LayoutParams(markerSize, markerSize));
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        @Override
        public void bindSource(Object source, IxveVioLegend legend) {
            // The source must be a SeriesInfo, or this cast throws.
            final IRenderableSeries renderableSeries = ((SeriesInfo<?>) source).renderableSeries;
            // unset while the box is checked, so binding does not switch the series
            series = null;
            checkBox.setVisibility(legend.getShowCheckboxes() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(renderableSeries.getIsVisible());
            marker.setVisibility(legend.getShowSeriesMarkers() ? View.VISIBLE : View.GONE);
            marker.setBackgroundColor(renderableSeries.getSeriesColor());
            // Set last, so only checks after binding reach the series.
            series = renderableSeries;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Series that are not RenderableSeriesCore are left unchanged by the box.
            if (series instanceof RenderableSeriesCore) {
                ((RenderableSeriesCore) series).setIsVisible(isChecked);
            }
        }
    }
}

/*
 * Shows one stored speed-test result: the network, server, ping, throughput, device and location,
 * plus two line charts of download and upload throughput samples. A caller may hand over the
 * result before or after the views exist; setResultData keeps it in item until onCreateView, which
 * then replays it. The trash button asks for confirmation, deletes the CSV named by the result,
 * notifies the registered listener and navigates back. The back icon only navigates back.
 */
package com.alvivo.speedtest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvivo.speedtest.result.ExportFile;
import com.ixvevio.charting.model.dataSeries.IXyDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.extensions.builders.IxveVioBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

public class DetailResultFragment extends Fragment {

    public interface OnCsvDeleteListener {
        void onDeleted();
    }

    /**
     * Optional callback that is told after the CSV has been deleted; a null listener is skipped.
     */
    OnCsvDeleteListener listener;
    public void setOnCsvDeleteListener(OnCsvDeleteListener listener) {
        this.listener = listener;
    }

    private String TAG = DetailResultFragment.class.getSimpleName();

    private int FIFO_CAPACITY = 20;
    private long TIME_INTERVAL = 1;
    /**
     * The division happens on longs before widening to double, so with an interval of 1 this is 1,
     * stored as 1.0.
     */
    private double ONE_OVER_TIME_INTERVAL = 1 / TIME_INTERVAL;
    /**
     * With a capacity of 20 and 1.0 per interval this evaluates to 20.0.
     */
    private final double VISIBLE_RANGE_MAX = (double) FIFO_CAPACITY * ONE_OVER_TIME_INTERVAL;
    /**
     * The pattern uses 24-hour HH together with the aaa marker, so the hour and the AM/PM text are
     * shown side by side; Locale.US fixes the marker text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd, HH:mm aaa", Locale.US);

    private final IxveVioBuilder ixveVioBuilder = IxveVioBuilder.instance();

    private ImageView ivBack, ivNetworkType;
    private TextView tvResultDate, tvNetworkName, tvServerName, tvDlAvgThp, tvDlTotalBytes, tvUlAvgThp, tvUlTotalBytes,
            tvPingRtt, tvPingJitter, tvPingLoss, tvDeviceName, tvLocaion;
    private IxveVioSurface thpDnChartView, thpUpChartView;

    /**
     * Result waiting for the views; it is set when setResultData runs too early and cleared once
     * the views are filled.
     */
    private ResultItem item = null;

    /**
     * Name of the CSV behind the shown result, used by the delete dialog; it is set on every
     * setResultData call, including a deferred one.
     */
    String csvName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_result, container, false);

        ivNetworkType = view.findViewById(R.id.ivNetworkType);
        tvNetworkName = view.findViewById(R.id.tvNetworkName);
        tvServerName = view.findViewById(R.id.tvTestServer);
        tvResultDate = view.findViewById(R.id.tv_result_date);
        tvDlAvgThp = view.findViewById(R.id.tv_dl_avg_thp);
        tvDlTotalBytes = view.findViewById(R.id.tv_dl_totalbytes);
        tvUlAvgThp = view.findViewById(R.id.tv_ul_avg_thp);
        tvUlTotalBytes = view.findViewById(R.id.tv_ul_totalbytes);
        tvPingRtt = view.findViewById(R.id.tv_ping_rtt);
        tvPingJitter = view.findViewById(R.id.tv_ping_jitter);
        tvPingLoss = view.findViewById(R.id.tv_ping_loss);
        tvDeviceName = view.findViewById(R.id.tvDeviceName);
        tvLocaion = view.findViewById(R.id.tvLocaion);
        ivBack = view.findViewById(R.id.iv_back);

        thpDnChartView = view.findViewById(R.id.chart_download);
        // Both charts are disabled so they show a static plot rather than reacting to touch.
        thpDnChartView.setEnabled(false);
        thpUpChartView = view.findViewById(R.id.chart_upload);
        thpUpChartView.setEnabled(false);

        // Delete Button
        view.findViewById(R.id.iv_trash).setOnClickListener(v -> {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());
            deleteDialog.setTitle("Delete Result")
                    .setMessage("Are you want delete file?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The file is deleted first and the listener is told next, so a list
                            // it refreshes no longer contains this result; navigation back comes
                            // last.
                            ExportFile.DeleteCsv(csvName);
                            if (listener != null)
                                listener.onDeleted();
                            getActivity().onBackPressed();
                        }
                    })
                    .setNegativeButton("Cencel", null);
            deleteDialog.show();
        });

        // Back Button
        ivBack.setOnClickListener(v -> getActivity().onBackPressed());

        // Replays a result that arrived before the views were inflated.
        if (item != null) {
            Log.d(TAG, App.Function() + ", tesetServer " + item.testServer);
            setResultData(item);
        }

        return view;
    }

    /**
     * Fills all views and builds both charts from the item; the item's text fields are put into
     * the views unchanged, apart from the date and the byte totals.
     */
    public void setResultData(ResultItem item) {

        csvName = item.csvName;
        // Views not created yet: keep the item until onCreateView
        if (tvResultDate == null) {
            this.item = item;
            return;
        }

        // Network type information
        switch(item.mNet) {
        case "WIFI":
            ivNetworkType.setImageResource(R.drawable.ic_wifi);
            break;
        case "LTE":
            ivNetworkType.setImageResource(R.drawable.ic_4g);
            break;
        case "NR":
            ivNetworkType.setImageResource(R.drawable.ic_5g);
            break;
        case "WCDMA":
            ivNetworkType.setImageResource(R.drawable.ic_3g);
            break;
        default:
            ivNetworkType.setImageResource(R.drawable.ic_mobile_network);
            break;
        }
        // An empty operator name is shown as Unknown.
        tvNetworkName.setText(item.netOperator.length() == 0 ? "Unknown" : item.netOperator);

        // Test server information
        tvServerName.setText(item.testServer);

        // Measurement information
        tvResultDate.setText(sdf.format(Long.parseLong(item.Start_Date)));

        // Ping information
        tvPingRtt.setText(item.Latency);
        tvPingJitter.setText(item.Jitter);
        tvPingLoss.setText(item.PacketLoss);

        // Throughput information
        tvDlAvgThp.setText(item.Avg_DL_Throughput);
        try {
            // Bytes are divided by 1,000,000 with integer division, so 2,500,000 bytes shows as 2
            // MB; a null or non-numeric value falls into the catch and shows N/A.
            tvDlTotalBytes.setText(String.format("%d MB", Integer.valueOf((int) (Long.parseLong(item.dlTotalBytes) / 1000000))));
        } catch (Exception e) {
            tvDlTotalBytes.setText("N/A");
        }
        tvUlAvgThp.setText(item.Avg_UL_Throughput);
        try {
            // Same conversion as the download total, e.g. 999,999 bytes shows as 0 MB.
            tvUlTotalBytes.setText(String.format("%d MB", Integer.valueOf((int) (Long.parseLong(item.ulTotalBytes) / 1000000))));
        } catch (Exception e) {
            tvUlTotalBytes.setText("N/A");
        }

        // Hidden X axis with no ticks, grid or labels; the growth value adds 10% padding at each
        // end.
        IAxis dlXAxis = ixveVioBuilder.newNumericAxis()
                .withDrawMinorTicks(false)
                .withDrawMajorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMinorGridLines(false)
                .withDrawMajorGridLines(false)
                .withDrawLabels(false)
                .withGrowBy(0.1d, 0.1d).build();

        // The Y axis draws only major grid lines, at most 4 ticks, with 20% padding above and
        // below so the line does not touch the edges.
        IAxis dlYAxis = ixveVioBuilder.newNumericAxis()
                .withDrawMinorTicks(false)
                .withDrawMajorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMinorGridLines(false)
                .withDrawMajorGridLines(true)
                .withDrawLabels(false)
                .withMaxAutoTicks(4)
                .withGrowBy(0.2d, 0.2d)
                .build();

        // Create a data-series (like an array, but has more features)
        IXyDataSeries dlData = ixveVioBuilder.newXyDataSeries(Integer.class, Double.class).build();
        // Each sample is plotted at its list index, so the X axis counts samples rather than
        // seconds; an empty list yields an empty chart.
        for (int i = 0; i < item.dlThpList.size(); ++i) {
            dlData.append(i, item.dlThpList.get(i));
        }

        // Create the renderable series that takes the data-series (rendered as a line)
        FastLineRenderableSeries dlLine = ixveVioBuilder.newLineSeries()
                .withDataSeries(dlData)
                .withStrokeStyle(Color.rgb(103, 159, 255), 2f, true)
                .build();

        thpDnChartView.setBackgroundColor(Color.rgb(245, 247, 249));
        thpDnChartView.setRenderableSeriesAreaBorderStyle(null);
        // Axes, series and modifiers are attached inside one suspended-update block, and the sweep
        // animation is started there, 350 ms after the call and lasting 700 ms.
        UpdateSuspender.using(thpDnChartView, () -> {
            Collections.addAll(thpDnChartView.getXAxes(), dlXAxis);
            Collections.addAll(thpDnChartView.getYAxes(), dlYAxis);
            Collections.addAll(thpDnChartView.getRenderableSeries(), dlLine);
            Collections.addAll(thpDnChartView.getChartModifiers(), ixveVioBuilder.newModifierGroupWithDefaultModifiers().build());

            ixveVioBuilder.newAnimator(dlLine)
                    .withSweepTransformation()
                    .withInterpolator(new DecelerateInterpolator())
                    .withDuration(700)
                    .withStartDelay(350)
                    .start();
        });

        // The upload chart is built exactly like the download chart, only with its own data and a
        // red stroke.
        IAxis ulXAxis = ixveVioBuilder.newNumericAxis()
                .withDrawMinorTicks(false)
                .withDrawMajorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMinorGridLines(false)
                .withDrawMajorGridLines(false)
                .withDrawLabels(false)
                .withGrowBy(0.1d, 0.1d).build();

        IAxis ulYAxis = ixveVioBuilder.newNumericAxis()
                .withDrawMinorTicks(false)
                .withDrawMajorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMinorGridLines(false)
                .withDrawMajorGridLines(true)
                .withDrawLabels(false)
                .withMaxAutoTicks(4)
                .withGrowBy(0.2d, 0.2d)
                .build();

        // Create a data-series (like an array, but has more features)
        IXyDataSeries ulData = ixveVioBuilder.newXyDataSeries(Integer.class, Double.class).build();
        // Upload samples are also indexed from 0.
        for (int i = 0; i < item.ulThpList.size(); ++i) {
            ulData.append(i, item.ulThpList.get(i));
        }

        // Create the renderable series that takes the data-series (rendered as a line)
        FastLineRenderableSeries ulLine = ixveVioBuilder.newLineSeries()
                .withDataSeries(ulData)
                .withStrokeStyle(Color.rgb(255, 103, 103), 2f, true)
                .build();

        thpUpChartView.setBackgroundColor(Color.rgb(245, 247, 249));
        thpUpChartView.setRenderableSeriesAreaBorderStyle(null);
        UpdateSuspender.using(thpUpChartView, () -> {
            Collections.addAll(thpUpChartView.getXAxes(), ulXAxis);
            Collections.addAll(thpUpChartView.getYAxes(), ulYAxis);
            Collections.addAll(thpUpChartView.getRenderableSeries(), ulLine);
            Collections.addAll(thpUpChartView.getChartModifiers(), ixveVioBuilder.newModifierGroupWithDefaultModifiers().build());

            ixveVioBuilder.newAnimator(ulLine)
                    .withSweepTransformation()
                    .withInterpolator(new DecelerateInterpolator())
                    .withDuration(700)
                    .withStartDelay(350)
                    .start();
        });

        // Index 0 is the modifier group added in the blocks above when the chart had no modifiers
        // before; turning it off keeps zoom and pan from acting on the charts.
        thpDnChartView.getChartModifiers().get(0).setIsEnabled(false);
        thpUpChartView.getChartModifiers().get(0).setIsEnabled(false);

        tvDeviceName.setText(item.model);
        tvLocaion.setText(item.location);

        // Clearing the stored item means a later view re-creation does not refill the views with
        // this result.
        this.item = null;
    }

}

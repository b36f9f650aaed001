/*
 * Shows one stored video quality result: network icon, date, operator, device, the six YouTube
 * playback values, the average MOS score and a column chart of every MOS value. The result comes
 * from the ResultItem given to the constructor, and the view is empty without it. The trash icon
 * asks for confirmation, deletes the result's CSV, tells the registered OnCsvDeleteListener and
 * leaves the screen.
 */
package com.alvivo.speedtest;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvivo.speedtest.result.ExportFile;
import com.alvivo.speedtest.webview.YouTubeAPICall;
import com.ixvevio.charting.model.dataSeries.IXyDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.extensions.builders.IxveVioBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.OptionalDouble;

public class VQMLResultFragment extends Fragment {
    final String TAG = VQMLResultFragment.class.getSimpleName();

    /**
     * Null when the framework re-creates the fragment through the no-argument constructor, in
     * which case onCreateView returns no view.
     */
    private ResultItem data;
    private YoutubeInfo youtubeInfo;
    private IxveVioSurface scoreChartView;
    YouTubeAPICall youTubeAPICall;

    /**
     * Formats Start_Date, read as epoch milliseconds, as a two-digit year, month, day and a
     * 24-hour time with an AM/PM marker.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd, HH:mm aaa", Locale.US);
    private final IxveVioBuilder ixveVioBuilder = IxveVioBuilder.instance();

    private String mBufferedRate;
    private String mRebufferingTime;
    private String mReceivedData;

    private String mServiceAccessTime;
    private String mVideoQuality;
    private String mReproductionStart;
    private OnCsvDeleteListener listener;

    public VQMLResultFragment() {
    }

    public VQMLResultFragment(ResultItem data, YoutubeInfo youtubeInfo) {
        this.data = data;
        this.youtubeInfo = youtubeInfo;
    }

    public void setOnCsvDeleteListener(OnCsvDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a result there is nothing to show, so no view is created.
        if (data == null) return null;
        View view = inflater.inflate(R.layout.fragment_vqml_result_edit, container, false);

        scoreChartView = view.findViewById(R.id.chart_mos_score);
        scoreChartView.setEnabled(false);
        TextView resultDate = view.findViewById(R.id.tv_result_date);
        ImageView ivNetworkType = view.findViewById(R.id.ivNetworkType);
        TextView tvNetworkName = view.findViewById(R.id.tvNetworkName);
        TextView tvDeviceName = view.findViewById(R.id.tvDeviceName);
        TextView tvLoaded_rate = view.findViewById(R.id.tvLoaded_rate);
        TextView tvBuffered_rate = view.findViewById(R.id.tvBuffered_rate);
        TextView tvService_AccessTime = view.findViewById(R.id.tvService_AccessTime);
        TextView tvReproduction_Start = view.findViewById(R.id.tvReproduction_Start);
        TextView tvRebuffering_Time = view.findViewById(R.id.tvRebuffering_Time);
        TextView tvVideo_Quality = view.findViewById(R.id.tvVideo_Quality);

        initChart();

        // Values other than the four listed, for example "GSM", fall back to the generic mobile
        // network icon.
        switch (data.mNet) {
            case "WCDMA":
                ivNetworkType.setImageResource(R.drawable.ic_3g);
                break;
            case "LTE":
                ivNetworkType.setImageResource(R.drawable.ic_4g);
                break;
            case "NR":
                ivNetworkType.setImageResource(R.drawable.ic_5g);
                break;
            case "WIFI":
                ivNetworkType.setImageResource(R.drawable.ic_wifi);
                break;
            default:
                ivNetworkType.setImageResource(R.drawable.ic_mobile_network);
                break;
        }

        // Start_Date must be a decimal string of epoch milliseconds, otherwise Long.parseLong
        // throws.
        resultDate.setText(sdf.format(Long.parseLong(data.Start_Date)));
        // An empty operator name is shown as "Unknown".
        tvNetworkName.setText(data.netOperator.length() == 0 ? "Unknown" : data.netOperator);
        tvDeviceName.setText(data.model);
        tvLoaded_rate.setText(data.loadedRateBytes);
        tvBuffered_rate.setText(data.bufferedBytesRate + "%");
        tvService_AccessTime.setText(data.serviceAccessTime);
        tvReproduction_Start.setText(data.reproduction);
        tvRebuffering_Time.setText(data.rebuffering);
        tvVideo_Quality.setText(data.videoQuality);

        TextView mos_avg = (TextView) view.findViewById(R.id.tv_mos_avg);
        // Averages every MOS value; for example [3.0, 4.5] gives 3.75, shown as "3.75". An empty
        // list gives an empty OptionalDouble.
        OptionalDouble mosScore = data.mosList.stream().mapToDouble(Double::doubleValue).average();
        Log.d("[DBG/Result]","tvMosAvg :" + mosScore.orElse(Double.NaN) + " " + mosScore.toString());
        Log.d("[DBG/Result]", "length :"+mosScore.toString().length());
        // getAsDouble throws on an empty list, and the catch leaves the average text as laid out.
        try {
            mos_avg.setText(String.format("%.2f", mosScore.getAsDouble()));
        }catch (Exception e){
            Log.d(TAG, "Set Text Error No Mosdata :" + e.toString());
        }
        view.findViewById(R.id.iv_trash).setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("Delete Result")
                    .setMessage("Are you want delete file?")
                    .setPositiveButton("OK", (dlg, which) -> {
                        // The CSV is deleted first, then the listener is told, then the screen is
                        // left with a back press.
                        ExportFile.DeleteCsv(data.csvName);
                        if (listener != null) listener.onDeleted();
                        getActivity().onBackPressed();
                    }).setNegativeButton("Cencel", null);
            dialog.show();

        });

        return view;
    }

    /**
     * Must run after scoreChartView is found and data is set, because it reads both.
     */
    private void initChart() {
        // The x axis draws no ticks, grid lines or labels and adds 10% margin on each side, so
        // only the columns show.
        IAxis xAxis   = ixveVioBuilder.newNumericAxis()
                .withDrawMinorTicks(false)
                .withDrawMajorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMinorGridLines(false)
                .withDrawMajorGridLines(false)
                .withDrawLabels(false)
                .withGrowBy(0.1d, 0.1d)
                .build();

        // The y axis draws only major grid lines, asks for at most one automatic tick and adds 20%
        // margin above and below.
        IAxis yAxis = ixveVioBuilder.newNumericAxis()
                .withDrawMinorTicks(false)
                .withDrawMajorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMinorGridLines(false)
                .withDrawMajorGridLines(true)
                .withDrawLabels(false)
                .withMaxAutoTicks(1)
                .withGrowBy(0.2d, 0.2d)
                .build();

        // Each MOS value becomes one point, with its list index as x.
        IXyDataSeries<Integer, Double> ds = ixveVioBuilder.newXyDataSeries(Integer.class, Double.class).build();

        for (int i = 0; i < data.mosList.size(); i++) {
            ds.append(i, data.mosList.get(i));
        }

        // The columns use the same blue as the start button's "#679fff", which is rgb(103, 159,
        // 255).
        FastColumnRenderableSeries rd = ixveVioBuilder.newColumnSeries()
                .withStrokeStyle(Color.rgb(103, 159, 255), 0.4f)
                .withDataPointWidth(0.4)
                .withFillColor(Color.rgb(103, 159, 255))
                .withDataSeries(ds)
                .build();

        scoreChartView.setBackgroundColor(Color.rgb(245, 247, 249));
        scoreChartView.setRenderableSeriesAreaBorderStyle(null);

        // Axes, series and the default modifier group are all added inside one
        // UpdateSuspender.using call on the surface.
        UpdateSuspender.using(scoreChartView, () -> {
            Collections.addAll(scoreChartView.getXAxes(), xAxis);
            Collections.addAll(scoreChartView.getYAxes(), yAxis);
            Collections.addAll(scoreChartView.getRenderableSeries(), rd);
            Collections.addAll(scoreChartView.getChartModifiers(),
                    ixveVioBuilder
                            .newModifierGroupWithDefaultModifiers()
                            .build());
        });
    }

    /**
     * Called after the CSV has been deleted and before the fragment leaves the screen.
     */
    public interface OnCsvDeleteListener {
        void onDeleted();
    }
}

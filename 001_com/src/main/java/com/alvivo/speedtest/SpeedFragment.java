/*
 * Builds the speed-test screen and runs one test per tap on the chart. onCreateView inflates the
 * layout and adds the average, chart, RF, network and provider views in code; startTest then
 * creates an AutoSpeedTestCall whose callbacks move the chart through its phases (type 2 latency,
 * 0 download, 1 upload) and fill the text fields. The chart step goes 1 when idle, 2 once the test
 * starts, 3 once connecting is done, and back to 1 in onTestCompleted. Most callbacks move their
 * UI work onto the main thread with View.post or runOnUiThread, and the host hears about progress
 * through OnTestDoneListener.
 */
package com.alvivo.speedtest;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alvivo.speedtest.tests.AutoSpeedTestCall;

public class SpeedFragment extends Fragment {
    final String TAG = SpeedFragment.class.getSimpleName();
    private AutoSpeedTestCall m_AutoSpeedTestCall;
    private HttpAverageEnvView httpAverageEnvT;
    private PingAverageEnvView pingAverageEnvT;
    private SpeedChartView mSpeedChartView = null;
    private NetworkRFView netRf;
    private NetworkEnvView netEnv;
    private ProviderEnvView providerEnv;
    private LinearLayout layoutRF;
    /**
     * Optional host callback; every use checks it for null first.
     */
    private OnTestDoneListener listener;
    Animation slideUp;

    public void setOnTestDoneListener(OnTestDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        Log.d(TAG, "onCreateView -----------------");

        LinearLayout layoutMain = view.findViewById(R.id.layout_main);
        layoutRF = view.findViewById(R.id.layout_rf);

        // Top average test views
        httpAverageEnvT = new HttpAverageEnvView(getActivity());
        LinearLayout.LayoutParams httpParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutMain.addView(httpAverageEnvT, httpParam);

        pingAverageEnvT = new PingAverageEnvView(getActivity());
        LinearLayout.LayoutParams pingParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutMain.addView(pingAverageEnvT, pingParam);

        httpAverageEnvT.setVisibility(View.INVISIBLE);  // 초기에는 보이지 않음
        pingAverageEnvT.setVisibility(View.INVISIBLE);  // 초기에는 보이지 않음

        // Setup chart view
        if (mSpeedChartView == null){
            mSpeedChartView = new SpeedChartView(getContext());
            mSpeedChartView.setStep(1);
        } else {
            int temp = mSpeedChartView.getStep();
            mSpeedChartView = new SpeedChartView(getContext());
            mSpeedChartView.setStep(temp);
        }

        // Height 0 with weight 1 makes the chart take whatever vertical space the other children
        // of layoutMain leave.
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        chartParams.weight = 1.0f;
        layoutMain.addView(mSpeedChartView, chartParams);
        // The chart is the start button; startTest disables it, so taps do nothing until
        // onTestCompleted enables it again.
        mSpeedChartView.setOnClickListener(v -> startTest(7));

        // Setup RF environment view
        netRf = new NetworkRFView(getContext());
        LinearLayout.LayoutParams rfParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutRF.addView(netRf, rfParams);
        layoutRF.setVisibility(View.INVISIBLE);

        // Setup network environment view
        netEnv = new NetworkEnvView(getActivity());
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layoutNetwork = view.findViewById(R.id.layout_network);
        layoutNetwork.addView(netEnv, layout);

        // Setup provider environment view
        providerEnv = new ProviderEnvView(getActivity());
        // Server-change clicks in the provider view go straight to the host, if one is set.
        providerEnv.listener = () -> {
            if (listener != null){
                listener.onChangeServerClick();
            }
        };

        LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layoutProvider = view.findViewById(R.id.layout_provider);
        layoutProvider.addView(providerEnv, layout1);

        // Load animation
        slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

        return view;
    }

    /**
     * Needs onCreateView to have run, since every view field is used without a null check. Each
     * call resets the fields to zero and hides them, then replaces any earlier AutoSpeedTestCall
     * reference with a new one for this method.
     */
    public void startTest(int method){
        mSpeedChartView.setEnabled(false);
        httpAverageEnvT.setVisibility(View.INVISIBLE);
        httpAverageEnvT.tv_upload.setText("0.0");
        httpAverageEnvT.tv_download.setText("0.0");
        httpAverageEnvT.tv_ping.setText("0.0");

        pingAverageEnvT.setVisibility(View.INVISIBLE);
        pingAverageEnvT.tv_jitter.setText("0.0");
        pingAverageEnvT.tv_loss.setText("0");

        providerEnv.onTestStarted();

        Log.d(TAG, "Speed Test Start!");

        m_AutoSpeedTestCall = new AutoSpeedTestCall(getActivity(), method);
        m_AutoSpeedTestCall.setOnInfoListener(new AutoSpeedTestCall.onInfoListener() {
            @Override
            public void ConnectingDone() {
                if (listener != null) {
                    listener.onConnectingDone();
                }
                // Step 3 marks the measuring phase and the gauge is zeroed; only the visibility
                // changes are moved to the UI thread.
                mSpeedChartView.measureStarted(true);
                mSpeedChartView.setStep(3);
                mSpeedChartView.setInstantThroughput(0);
                getActivity().runOnUiThread(() -> {
                    httpAverageEnvT.setVisibility(View.VISIBLE);
                    pingAverageEnvT.setVisibility(View.VISIBLE);
                    // The RF panel is shown once per run and hidden again in onTestCompleted.
                    if (layoutRF.getVisibility() == View.INVISIBLE) {
                        layoutRF.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void UpdateSpeed(final double Mbps) {
                // The chart's current type picks the field for the instant value: 0 writes
                // download, 1 writes upload, and 2 (latency) writes neither, so only the gauge
                // moves.
                httpAverageEnvT.post(() -> {
                    mSpeedChartView.setInstantThroughput(Mbps);
                    if (mSpeedChartView.testType == 0) {
                        httpAverageEnvT.tv_download.setText(String.format("%.2f", Mbps));
                    } else if (mSpeedChartView.testType == 1) {
                        httpAverageEnvT.tv_upload.setText(String.format("%.2f", Mbps));
                    }
                });
            }

            @Override
            public void UpdateLatency(double ping, double jitter, double loss) {
                pingAverageEnvT.post(() -> {
                    // Ping goes into the HTTP view while jitter and loss go into the ping view;
                    // all three use one decimal.
                    httpAverageEnvT.tv_ping.setText(String.format("%.1f", ping));
                    pingAverageEnvT.tv_jitter.setText(String.format("%.1f", jitter));
                    pingAverageEnvT.tv_loss.setText(String.format("%.1f", loss));
                });
            }

            @Override
            public void StartLatency() {
                // Each phase sets its type, resets the gauge scale to 100.0 with network 0 and an
                // empty csp, and zeroes the needle, so no value carries over from the previous
                // phase.
                mSpeedChartView.setType(2);
                mSpeedChartView.setMaxThroughput(100.0, 0, "");
                mSpeedChartView.setInstantThroughput(0);
            }

            @Override
            public void StartDownload() {
                mSpeedChartView.setType(0);
                mSpeedChartView.setMaxThroughput(100.0, 0, "");
                mSpeedChartView.setInstantThroughput(0);
            }

            @Override
            public void StartUpload() {
                mSpeedChartView.setType(1);
                mSpeedChartView.setMaxThroughput(100.0, 0, "");
                mSpeedChartView.setInstantThroughput(0);
            }

            @Override
            public void ExitTest() {
                // With the reference cleared, the activate, failed-activate and stop forwarders
                // below do nothing until the next startTest.
                m_AutoSpeedTestCall = null;
            }

            @Override
            public void CsvWriteDone(String path) {
                if (listener != null){
                    listener.onTestDone(path);
                }

                // The one-second delay keeps the final values on screen briefly before the chart
                // returns to step 1 and the fields are hidden.
                mSpeedChartView.postDelayed(() -> onTestCompleted(), 1000);
                providerEnv.post(() -> {
                    providerEnv.onTestEnd();
                });
            }

            @Override
            public void onQueueNotResponse() {
                // Failure resets the screen at once and then shows a dialog; onTestCompleted posts
                // its own work again, so that reset runs just after this block.
                Log.d(TAG, App.Function());
                mSpeedChartView.post(() -> {
                    onTestCompleted();
                    providerEnv.onTestEnd();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Test Failed")
                            .setMessage("Test failed to complete. Please check your connection and try again.")
                            .setNegativeButton("OK", null);
                    builder.show();
                });
            }

            @Override
            public void onInnoSpeedTestFailedActivate() {
                Log.d(TAG, App.Function());
                mSpeedChartView.post(() -> {
                    onTestCompleted();
                    providerEnv.onTestEnd();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Test Failed")
                            .setMessage("Test failed to complete. Please check your connection and try again.")
                            .setNegativeButton("OK", null);
                    builder.show();
                });
            }

            @Override
            public void onResult(boolean downloadValid, boolean uploadValid, boolean latencyValid) {
                // Only the first failed phase is named, checked in the order download, upload,
                // ping: with download valid and upload invalid the message is "Upload test failed
                // to complete." This path shows a dialog but leaves the screen reset to the other
                // callbacks.
                boolean pass = downloadValid && uploadValid && latencyValid;
                if (!pass){
                    String msg = "%s test failed to complete.";
                    if (!downloadValid){
                        msg = String.format(msg, "Download");
                    } else if (!uploadValid){
                        msg = String.format(msg, "Upload");
                    } else if (!latencyValid){
                        msg = String.format(msg, "Ping");
                    }

                    String fmsg = msg;
                    getActivity().runOnUiThread(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Test Failed")
                                .setMessage(fmsg)
                                .setNegativeButton("OK", null);
                        builder.show();
                    });
                }
            }

            @Override
            public void getAverageSpeed(final double val, final int testType) {
                Log.d(TAG, "avr Speed : " + val + " testType : " + testType);
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (testType) {
                                case 0:   // Download
                                    httpAverageEnvT.tv_download.setText(String.format("%.2f", val));
                                    break;
                                case 1:   // Upload
                                    httpAverageEnvT.tv_upload.setText(String.format("%.2f", val));
                                    break;
                                case 3:  // Ping
                                    httpAverageEnvT.tv_ping.setText(String.format("%.2f", val));
                                    break;
                                case 4:  // Jitter
                                    pingAverageEnvT.tv_jitter.setText(String.format("%.2f", val));
                                    break;
                                case 5:  // Loss
                                    pingAverageEnvT.tv_loss.setText(String.format("%.1f", val));
                                    break;
                            }
                        }
                    });
                } catch (Exception e){
                    Log.d(TAG, "SpeedFragment ERROR : " + e.getMessage());
                }
            }
        });

        m_AutoSpeedTestCall.Start();
        // Step 2 marks a started run until ConnectingDone raises it to 3.
        mSpeedChartView.setStep(2);
        if (listener != null){
            listener.onTestStart();
        }
    }

    /**
     * The reset is posted to a view, so it runs on the UI thread whichever thread calls this.
     */
    public void onTestCompleted(){
        httpAverageEnvT.post(() -> {
            mSpeedChartView.setEnabled(true);
            mSpeedChartView.setStep(1);
            httpAverageEnvT.setVisibility(View.INVISIBLE);
            pingAverageEnvT.setVisibility(View.INVISIBLE);

            mSpeedChartView.measureStarted(false);
            if (layoutRF.getVisibility() == View.VISIBLE){
                layoutRF.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * These forwarders reach only the current test and do nothing when none is active.
     */
    public void onInnoSpeedTestActivated(){
        if (m_AutoSpeedTestCall != null) {
            m_AutoSpeedTestCall.onInnoSpeedTestActivated();
        }
    }

    public void onInnoSpeedTestFailedActivate(){
        if (m_AutoSpeedTestCall != null) {
            m_AutoSpeedTestCall.onInnoSpeedTestFailedActivate();
        }
    }

    public void reqStopTest() {
        if (m_AutoSpeedTestCall != null) {
            // Passes a user stop request to the running test, if there is one.
            m_AutoSpeedTestCall.EndByUser(0, 0, null);
        }
    }

    /**
     * onTestStart fires after the test starts, onConnectingDone when connecting finishes,
     * onTestDone with the path from CsvWriteDone, and onChangeServerClick from the provider view.
     */
    public interface OnTestDoneListener {
        void onTestDone(String path);
        void onTestStart();
        void onConnectingDone();
        void onChangeServerClick();
    }
}

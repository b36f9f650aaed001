/*
 * Runs a YouTube video quality measurement from a single start/stop button and plays the video in
 * a floating system overlay window. The button toggles on VQMLTask.Instance.isRun: starting
 * initialises and starts the shared VQMLTask, while stopping halts the video, ends the task,
 * reports the CSV name and removes the overlay. startWebView builds a YouTubeAPICall wired to the
 * listener field, so each playback callback updates the shared YoutubeInfo and fills one column of
 * a YouTube event row in the task's log writer. setWindow and setWebView must be called before
 * startWebView, and initVQML lets the next startWebView add the overlay again.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alvivo.speedtest.listenr.YoutubeListener;
import com.alvivo.speedtest.rf.RFLogWriter;
import com.alvivo.speedtest.vqml.VQMLTask;
import com.alvivo.speedtest.webview.YouTubeAPICall;

import java.util.ArrayList;
import java.util.Locale;

public class VQMLFragment extends Fragment {
    final String TAG = "[DBG/VQMLFRAG]";
    private WindowManager mWindowManager;
    private Button btnVqmlStart;
    private WebView mWebView;
    private WebSettings mWebSettings;

    WindowManager.LayoutParams mParams;
    YouTubeAPICall youTubeAPICall;
    YoutubeInfo youtubeInfo;
    VQMLTask.OnEventListener eventListener;

    private RFLogWriter logWriter;

    /**
     * Becomes true at the first rebuffering report whose count is above zero; this class never
     * sets it back to false.
     */
    boolean mRebufferFlag = false;

    /**
     * True after the user stops a measurement with the button, false after the user starts one.
     */
    public boolean btnStopFlag = false;
    /**
     * startWebView replaces this with a fresh thread before starting it, because a Java Thread can
     * be started only once.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            youTubeAPICall.youtubeLoadUrl();
        }
    };
    /**
     * Placeholder passed for every log column that a callback does not fill.
     */
    private String SNULL = "";

    /**
     * The framework needs a no-argument constructor to re-create a fragment; an instance built
     * this way has no YoutubeInfo, so the callbacks and stopVQML expect the other constructor.
     */
    public VQMLFragment() {
    }

    public VQMLFragment(YoutubeInfo youtubeInfo) {
        this.youtubeInfo = youtubeInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("[DBG/YoutubeListener]", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_vqml, container, false);
        btnVqmlStart = view.findViewById(R.id.btn_vqml_start);
        btnVqmlStart.setOnClickListener(v -> {
            Log.d("[DBG/VQMLTask]", "VQMLTask.Instance.isRun = " + VQMLTask.Instance.isRun + " IsStop :" + VQMLTask.Instance.isVQMLStop);

            // The shared task's isRun flag, not this fragment, decides whether the click stops or
            // starts, so a run ended elsewhere leaves the button in start mode.
            if (VQMLTask.Instance.isRun) {
                stopVQML();
                stopWebview(mWindowManager, mWebView);
                btnStopFlag = true;
            } else {
                startVQML();
                btnStopFlag = false;
                // Clears the stop flag that stopVQML sets, so the new run is not treated as
                // stopped.
                VQMLTask.Instance.isVQMLStop = false;
            }
            Log.d("[DBG/VQMLTask]", "22222VQMLTask.Instance.isRun = " + VQMLTask.Instance.isRun + " IsStop :" + VQMLTask.Instance.isVQMLStop);

        });

        return view;
    }

    public void startWebView(){
        Log.d(TAG, "Enter Start Webview");
        btnVqmlStart.setBackgroundColor(Color.parseColor("#ff6767"));
        btnVqmlStart.setText("STOP");
        thread = null;
        // The lambda reads the youTubeAPICall field when the thread runs, so it uses the instance
        // created on the next line, which is assigned before thread.start at the end.
        thread = new Thread(() -> youTubeAPICall.youtubeLoadUrl());
        youTubeAPICall = new YouTubeAPICall(getContext(), getActivity(), listener, youtubeInfo);
        youTubeAPICall.init();
        // These two values are only logged; the overlay size is computed separately below.
        int htmlWidth = 0, htmlHeight = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
            htmlWidth = realMetrics.widthPixels; // 디스플레이의 실제 너비
            htmlHeight = realMetrics.heightPixels / 4;
            Log.d("[DBG/startWebView]", "htmlWidth : " + htmlWidth + " htmlHeight : " + htmlHeight);
        }
        int layoutflag = 0;
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and TYPE_PHONE is used
        // on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutflag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutflag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        DisplayMetrics realMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);

        // Overlay window sized to the full screen width at a 16:9 ratio
        if (mParams == null) {
            // The height uses integer division before multiplying: a 1080-pixel width gives 1080 /
            // 16 = 67, then 67 * 9 = 603. The two flags let key input and touches outside the
            // overlay reach the windows behind it.
            mParams = new WindowManager.LayoutParams(
                    realMetrics.widthPixels,
                    realMetrics.widthPixels / 16 * 9,
                    layoutflag,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            // Runs only while mParams is null, so the view is added once until initVQML clears
            // mParams; mWindowManager and mWebView must already be set.
            mWindowManager.addView(mWebView, mParams);
            youTubeAPICall.setWebView(mWebView, mWebSettings, mWindowManager);
            VQMLTask.Instance.isRunningWebview = true;
            Log.d("[DBG/Webview] ", "Size , widthPixels : " + realMetrics.widthPixels + "  WRAP_CONTENT-2");

        }
        thread.start();
    }

    /**
     * Also stores its arguments in the fields, and removes the view only when both are non-null.
     */
    public void stopWebview(WindowManager windowManager, WebView webview) {
        Log.d(TAG, "Stop Webview " + webview.toString() + " " + windowManager.toString());
        mWindowManager = windowManager;
        mWebView = webview;

        VQMLTask.Instance.isRunningWebview = false;
        if (windowManager != null && webview != null) {
            windowManager.removeView(webview);
        }
    }

    public void setWindow(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void startVQML() {
        Log.d("[DBG/VQMLFRAG]", "startVQML");
        // The task receives the "/Video" folder under the app's data directory plus the data
        // directory itself.
        VQMLTask.Instance.init(getContext().getApplicationInfo().dataDir + "/Video", getContext().getApplicationInfo().dataDir);
        VQMLTask.Instance.setOption(0, 10, false, 0.0, "temp");

        VQMLTask.Instance.start();
    }

    private void stopVQML() {
        Log.d(TAG, "stopVQML");
        // Flags are set before anything else so the shared task sees the stop first.
        // youTubeAPICall comes from startWebView, so that must have run.
        VQMLTask.Instance.isVQMLStop = true;
        VQMLTask.Instance.isRun = false;
        youTubeAPICall.videoStop();
        btnVqmlStart.setText("START");
        btnVqmlStart.setBackgroundColor(Color.parseColor("#679fff"));

        VQMLTask.Instance.stopRecording();
        VQMLTask.Instance.stop(youtubeInfo);
        // The completion event is raised with the task's temporary CSV name after the task is
        // stopped, and the timer is cancelled last.
        VQMLTask.Instance.eventListener.onMeasurementComplete(VQMLTask.Instance.csvTempName);

        VQMLTask.Instance.mTimer.cancel();
    }


    public void initVQML() {
        Log.d(TAG, "Init VQML");
        // With mParams cleared, the next startWebView adds the overlay window again.
        mParams = null;
        VQMLTask.Instance.isRun = false;
        VQMLTask.Instance.isVQMLEndFlag = false;
    }



    public void onMeasurementEnd(){
        // The button changes go through post so they run on the UI thread whatever thread calls
        // this.
        btnVqmlStart.post(() -> btnVqmlStart.setText("START"));
        btnVqmlStart.post(() -> btnVqmlStart.setBackgroundColor(Color.parseColor("#679fff")));
        youTubeAPICall.videoStop();
        Log.d("[DBG/onMeasurementEnd]", "youtubeInfo loadRate : " + youtubeInfo.loadedRateBytes);
    }

    /**
     * Each callback stores its value in youtubeInfo and writes one log row with a single filled
     * column: loaded bytes first, then buffered rate, service access time, reproduction delay,
     * rebuffering and quality.
     */
    YoutubeListener listener = new YoutubeListener() {
        private RFLogWriter logWriter;
        String TAG = "[DBG/YoutubeListener]";

        @Override
        public void onBufferedBytesRate(int mBufferedBytesRate) {
            Log.d(TAG, "mBufferedBytesRate : " + mBufferedBytesRate + " ");
            youtubeInfo.bufferedBytesRate = mBufferedBytesRate;
            // Any exception from getting or writing the log is swallowed, so the callback still
            // returns normally.
            try {
                logWriter = VQMLTask.Instance.getLogWriter();
                logWriter.writeYouTubeEvent(SNULL,
                        String.format("%d", youtubeInfo.bufferedBytesRate),
                        SNULL, SNULL, SNULL, SNULL);
            }catch (Exception e){

            }
        }

        @Override
        public void onServiceAccessTime(double mServiceAccessTime) {
            youtubeInfo.serviceAccessTime = mServiceAccessTime;
            Log.d(TAG, "mServiceAccessTime : " + mServiceAccessTime + " ");
            try {
                logWriter = VQMLTask.Instance.getLogWriter();
                logWriter.writeYouTubeEvent(SNULL, SNULL, String.format(Locale.US, "%f", youtubeInfo.serviceAccessTime), SNULL, SNULL, SNULL);
            }catch (Exception e){

            }
        }

        @Override
        public void onRebuffering(String mRebuffering) {
            Log.d(TAG, "mRebuffering : " + mRebuffering + " ");
            youtubeInfo.rebuffering = mRebuffering;
            // YouTubeAPICall sends "time/count"; only a count above zero is logged and sets
            // mRebufferFlag.
            String[] data = mRebuffering.split("/");
            Log.d("[DBG/Rebuffer]", "Rebuffering : "+data[0]);

                // A string with no "/" or a non-numeric count throws here and is ignored. For
                // example "3.5/2" has count 2, so the flag is set and the whole string is logged,
                // while "0/0" logs nothing.
                try {
                    if(Integer.parseInt(data[1]) > 0 ){
                        mRebufferFlag =  true;
                        logWriter = VQMLTask.Instance.getLogWriter();
                        logWriter.writeYouTubeEvent(SNULL, SNULL, SNULL, SNULL, mRebuffering, SNULL);
                    }
                }catch (Exception e){
                    e.toString();
                }


        }

        @Override
        public void onReproductionStartDelay(double mReproduction) {
            Log.d(TAG, "Reproduction : " + mReproduction + " ");
            youtubeInfo.reproduction = mReproduction;
            try {
                logWriter = VQMLTask.Instance.getLogWriter();
                logWriter.writeYouTubeEvent(SNULL, SNULL, SNULL, String.format(Locale.US, "%f", youtubeInfo.reproduction), SNULL, SNULL);
            }catch (Exception e){

            }
        }

        @Override
        public void onLoadedRateBytes(String mLoadedRateBytes) {
            Log.d(TAG, "mLoadedRateBytes : " + mLoadedRateBytes);
            youtubeInfo.loadedRateBytes = mLoadedRateBytes;
            try {
                logWriter = VQMLTask.Instance.getLogWriter();
                logWriter.writeYouTubeEvent(mLoadedRateBytes, SNULL, SNULL, SNULL, SNULL, SNULL);
            }catch (Exception e){

            }
        }

        @Override
        public void onQuality(String mQuality) {
            Log.d(TAG, "videoQuality : " + mQuality);
            youtubeInfo.videoQuality = mQuality;
            try {
                logWriter = VQMLTask.Instance.getLogWriter();
                logWriter.writeYouTubeEvent(SNULL, SNULL, SNULL, SNULL, SNULL,mQuality);
            }catch (Exception e){

            }

        }
    };

    ArrayList resultList = new ArrayList();
}

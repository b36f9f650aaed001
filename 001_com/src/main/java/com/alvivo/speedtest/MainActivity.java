/*
 * Hosts the app's main screen, which has three tabs (speed test, video measurement, saved results)
 * that swap fragments into one frame. Permissions are requested one group at a time; only when all
 * are held does executeMain wire listeners, create the singletons and fragments, and start
 * MainService. Speed test and video measurement completions come back through listeners and open a
 * result fragment. The attachDirectDetailResult flag records whether that fragment was opened
 * straight after a test or from the history list, and onBackPressed reads it to pick the screen
 * that back leads to.
 */
package com.alvivo.speedtest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alvivo.speedtest.activation.SpeedTest;
import com.alvivo.speedtest.result.ExportFile;
import com.alvivo.speedtest.rf.RFLogWriter;
import com.alvivo.speedtest.service.MainService;
import com.alvivo.speedtest.service.OnAlarmReceiver;
import com.alvivo.speedtest.service.TestControl;
import com.alvivo.speedtest.vqml.VQMLTask;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    final String TAG = "[DBG/VQML]";
    final int REQUEST_PERMISSION_RESULT_CODE = 10;

    private LinearLayout speed, video, result;
    private SpeedFragment mSpeedFragment;
    private VQMLFragment mVqmlFragment;
    private VQMLResultFragment mVqmlResultFragment;
    private ResultFragment mResultFragment;
    private ChangeServerFragment changeServerFragment;
    private DetailResultFragment detailResultFragment;
    private ImageView iv_speed;
    private ImageView iv_video;
    private ImageView iv_result;
    private TextView tv_speed;
    private TextView tv_video;
    private TextView tv_result;
    private ImageView stop;

    /**
     * True when the visible result fragment was opened straight after a measurement, false when it
     * was opened from the history list; onBackPressed uses it to choose between returning to the
     * result tab and returning to the test tab.
     */
    private boolean attachDirectDetailResult = false;
    /**
     * Set by the first back press on the main screen and cleared by a handler 2000 ms later; a
     * second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Holds the last countdown toast so each new tick can cancel it before showing the next.
     */
    Toast toast;

    private WindowManager mWindowManager;
    public WindowManager.LayoutParams mParams;
    private WebView mWebView;

    /**
     * Static and shared: the same instance goes to VQMLFragment, to every VQMLResultFragment, and
     * to VQMLTask.setAutoCallTraffic, so values written by one are seen by the others.
     */
    static YoutubeInfo youtubeInfo;
    /**
     * In this class these six fields are read once, to seed youtubeInfo in onCreate, so it starts
     * as 0, 0.0, "", 0.0, "", "".
     */
    public int bufferedBytesRate = 0;
    public double serviceAccessTime = 0.0;
    public String rebuffering = "";
    public double reproduction = 0.0;
    public String loadedRateBytes = "";
    public String videoQuality = "";
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        youtubeInfo = new YoutubeInfo(bufferedBytesRate,serviceAccessTime,rebuffering,reproduction,loadedRateBytes,videoQuality);

        mWindowManager = ((WindowManager)getSystemService(WINDOW_SERVICE));

        // When a permission is missing, executeMain is deferred until onRequestPermissionsResult.
        // The wake lock, stop button and TestControl listener below are still set up, but
        // mSpeedFragment stays null until then.
        if (checkAllPermission()) {
            executeMain();
        }
        PowerManager pm = ((PowerManager)getSystemService(Context.POWER_SERVICE));
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, ACQUIRE_CAUSES_WAKEUP
        // turns it on when acquired, and ON_AFTER_RELEASE keeps it on briefly after release. The
        // lock is acquired without a timeout and released in onDestroy.
        int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE;
        wakeLock = pm.newWakeLock(flags, "XCAL.SpeedTest::WakelockTag");
        wakeLock.acquire();

        stop = findViewById(R.id.iv_stop);

        // The stop icon is shown by onConnectingDone and hidden again in onTestDone. OK only asks
        // the fragment to stop; the UI is restored when it reports the test as done.
        stop.setOnClickListener(v -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setTitle("Stop test")
                    .setMessage("Are you want stop testing?")
                    .setPositiveButton("OK", (dialog, whichButton) -> {
                        // Guards against a tap made before executeMain has created the fragment.
                        if (null != mSpeedFragment) {
                            mSpeedFragment.reqStopTest();
                        }
                    })
                    .setNegativeButton("Cencel", null);

            builder.show();
        });

        TestControl.instance.setUiListener(new TestControl.OnTestControlUI() {
            @Override
            public void onStartTest(int testType) {
                // The started notice is sent before the fragment begins the test; this relies on
                // executeMain having created mSpeedFragment. A client's TestStart and TestStop come
                // on a Binder thread, so they run on the UI thread, which owns the fragment's views.
                runOnUiThread(() -> {
                    TestControl.instance.sendTestStarted();
                    mSpeedFragment.startTest(testType);
                });
            }

            @Override
            public void onStopTest() {
                runOnUiThread(() -> mSpeedFragment.reqStopTest());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, App.Function() + ", requestCode:" + requestCode);

        // Any denied entry closes the activity. If every entry is granted (or the array is empty),
        // checkAllPermission runs again and either requests the next missing group or lets
        // executeMain run.
        if (requestCode == REQUEST_PERMISSION_RESULT_CODE) {
            for (int i=0 ; i<grantResults.length ; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
            if (checkAllPermission())
                executeMain();
        }
    }

    /**
     * Checks three groups in order (location, storage, phone state), requests only the first
     * missing one and returns false. For example, on a first launch location is requested; after
     * it is granted the result callback calls this again, which then requests storage, and so on
     * until all are held.
     */
    private boolean checkAllPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" }, REQUEST_PERMISSION_RESULT_CODE);
            return false;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PERMISSION_RESULT_CODE);
            return false;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, REQUEST_PERMISSION_RESULT_CODE);
            return false;
        }
        // The overlay permission is sent to the system settings screen but does not block: the
        // method still returns true. The video tab checks the permission again before opening.
        if(!Settings.canDrawOverlays(this))
        {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName())), 1111);
        }
        return true;
    }

    /**
     * Must run only once all permissions are held, since it starts location tracking, reads
     * telephony state and creates the storage folders. It ends by showing the speed tab, starting
     * MainService and, 3000 ms later, reporting the app as ready to TestControl.
     */
    private void executeMain() {
        VQMLTask.Instance.setActivity(this);
        VQMLTask.Instance.setOnEventListener(new VQMLTask.OnEventListener() {
            @Override
            public void onEvent(int code, String msg) {
                Log.d(TAG, "onEvent : " + msg);
            }

            @Override
            public void onHBRecorderOnStart(int resultCode, int resultWidth) {
                Log.d(TAG,"onHBRecorderOnStart");
            }

            @Override
            public void onHBRecorderOnComplete(int successed, int errorReason) {
                Log.d(TAG,"onHBRecorderOnComplete");
            }

            @Override
            public void onResultInfo(int iScore, int Resolution, String VideoQuality, int bps, float mVMAFAvr, int rebufferingCount, int rebufferingTotalTime, int playTime, int loadbyte, float mVMAFStd) {
                Log.d(TAG,"onResultInfo : " + mVMAFAvr);
            }

            @Override
            public void onMeasurementComplete(String path) {
                // Stops screen recording, then marks the next result screen as coming straight
                // from a measurement and resets the clip counter to 1 for the next run.
                VQMLTask.Instance.stopRecording();
                attachDirectDetailResult = true;
                VQMLTask.Instance.clipCount = 1;
                if(path!=null) {
                    Log.d(TAG,"onMeasurementEnd :" + mVqmlFragment.mRebufferFlag +" Csv len : "+path.length() +" isRunningWebview : " + VQMLTask.Instance.isRunningWebview  + " isVQMLStop :"+VQMLTask.Instance.isVQMLStop + " isVQMLEndFlag :"+VQMLTask.Instance.isVQMLEndFlag);
                }
                else{
                    Log.d(TAG,"onMeasurementEnd :" + mVqmlFragment.mRebufferFlag +"Csv Name : Null  isRunningWebview : " + VQMLTask.Instance.isRunningWebview + " isVQMLStop" + VQMLTask.Instance.isVQMLStop + " isVQMLEndFlag :"+VQMLTask.Instance.isVQMLEndFlag);
                }
                // The fragment is notified before the overlay WebView is removed and before any
                // result screen opens.
                mVqmlFragment.onMeasurementEnd();
                if(mWebView==null){
                    Log.d(TAG,"onMeasurementComplete mWebview is null " + mWebView.toString());
                }

                // Calls the receiver's onReceive directly on this thread with a fresh intent
                // instead of sending a broadcast, so its work finishes before the cleanup below.
                Intent intent = new Intent(MainActivity.this, OnAlarmReceiver.class);
                OnAlarmReceiver onAlarmReceiver = new OnAlarmReceiver();
                onAlarmReceiver.onReceive(MainActivity.this,intent);

                // The WebView is attached to the window manager as an overlay, not to this layout,
                // so it must be removed through mWindowManager. A failure, such as the view not
                // being attached, is logged and ignored.
                if(VQMLTask.Instance.isRunningWebview&&mWebView!=null) {
                    //Webview 실행중이면 지우기
                    try{
                        mWindowManager.removeView(mWebView);
                        Log.d(TAG,"remove mWindowManager ");
                    }
                    catch (Exception e){
                        Log.d(TAG,"Fail remove WindowManger " + e.toString());
                    }
                }

                // Results are shown only when the run ended on its own (not through the fragment's
                // stop button) and a CSV path exists; the first row read from the CSV becomes the
                // result screen.
                if(!mVqmlFragment.btnStopFlag) {
                    if (path != null) {
                        Log.d(TAG, "onMeasurementEnd :" + mVqmlFragment.mRebufferFlag + " Csv Name : " + path);
                        ArrayList<ResultItem> result = new CsvReader().readVQML(path);
                        mVqmlResultFragment = new VQMLResultFragment(result.get(0), youtubeInfo);
                        replaceFragment(mVqmlResultFragment);
                        Log.d("[DBG/MainActivity]", "Enter Btn Stop Flag Btn Flag :" + mVqmlFragment.btnStopFlag);

                    }
                }
                // Cleared every time so the next measurement starts with the stop state reset.
                mVqmlFragment.btnStopFlag = false;

            }

            @Override
            public void onMeasurementYoutube(String Loadbyte, String IS, String Total, String LoadedDuration, String Reproduction, String VideoQuality) {
                Log.d(TAG,"loadbyte : " + Loadbyte);
            }
        });

        // History CSVs and RF logs are stored under the app's private data directory, in History
        // and RF subfolders.
        ExportFile.setStorage(new File(getApplicationInfo().dataDir + "/History"));
        RFLogWriter.setStorage(new File(getApplicationInfo().dataDir + "/RF"));
        DualSIMManager.createInstance(this, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE), (TelecomManager) getSystemService(Context.TELECOM_SERVICE));
        SpeedTest.Create(this);
        STLocationManager.getInstance().init(this);

        speed = findViewById(R.id.ibtn_speed);
        video = findViewById(R.id.ibtn_video);
        result = findViewById(R.id.ibtn_result);
        // Each fragment is created once and reused for every tab switch, so state kept in it
        // survives switching between tabs.
        mSpeedFragment = new SpeedFragment();
        mVqmlFragment = new VQMLFragment(youtubeInfo);
        mResultFragment = new ResultFragment();
        changeServerFragment = new ChangeServerFragment();
        mVqmlFragment.setWindow(mWindowManager);
        // One WebView created here is shared with the video fragment, and onMeasurementComplete
        // removes that same instance from the window manager.
        mWebView = new WebView(this);
        mVqmlFragment.setWebView(mWebView);

        mResultFragment.setOnCsvResultEventListener(new ResultFragment.OnCsvResultEventListener() {
            @Override
            public void onSpeedHistorySelected(ResultItem item) {
                // A history selection shows the detail on top of the result list. The false flag
                // makes the first back press return to the list.
                attachDirectDetailResult = false;
                detailResultFragment = new DetailResultFragment();
                // After a deletion the list is reloaded through readFileThread, so the result tab
                // no longer shows the deleted entry.
                detailResultFragment.setOnCsvDeleteListener(speedTestDeleteListener);
                addFragment(detailResultFragment);
                Log.d(TAG, App.Function() + ", DetailResultFragment tesetServer " + item.testServer);
                detailResultFragment.setResultData(item);
            }

            @Override
            public void onVideoHistorySelected(ResultItem item) {
                attachDirectDetailResult = false;
                mVqmlResultFragment = new VQMLResultFragment(item, youtubeInfo);
                mVqmlResultFragment.setOnCsvDeleteListener(vqmlDeleteListener);
                addFragment(mVqmlResultFragment);
            }

            @Override
            public void onBack() {
                // performClick runs the same path as a tap on the speed tab, which restyles the
                // tab bar as well as showing the fragment.
                findViewById(R.id.ibtn_speed).performClick();
                replaceFragment(mSpeedFragment);
            }
        });

        mSpeedFragment.setOnTestDoneListener(new SpeedFragment.OnTestDoneListener() {
            @Override
            public void onTestStart() {
                // The video and result tabs stay disabled while a test runs. onBackPressed also
                // checks result.isEnabled(), so back does nothing during a test.
                video.setEnabled(false);
                result.setEnabled(false);
            }


            @Override
            public void onTestDone(String path) {
                // This may be called off the UI thread, so the view changes are posted. They run
                // even when no result path is given.
                result.post(()->{
                    video.setEnabled(true);
                    result.setEnabled(true);
                    stop.setVisibility(View.GONE);
                });
                if (null == path)
                    return;
                // The CSV is read on the caller's thread, and only the fragment work is moved to
                // the UI thread. A null from readSpeedTest shows a toast and opens no detail
                // screen.
                ArrayList<ResultItem> result = new CsvReader().readSpeedTest(path);
                Log.e(TAG,"[DBG/CSV] MainActivity CsvName : "+path);
                if(result == null){
                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "Read csv fail.", Toast.LENGTH_SHORT).show());
                    Log.e(TAG,"[DBG/CSV] MainActivity Fail read csv : "+path);
                }
                else {
                    runOnUiThread(()->{
                        // Marks the detail as opened straight after a test, so back from it
                        // returns to the speed tab instead of the result list.
                        attachDirectDetailResult = true;
                        detailResultFragment = new DetailResultFragment();
                        detailResultFragment.setOnCsvDeleteListener(speedTestDeleteListener);
                        Log.d(TAG, App.Function() + ", DetailResultFragment tesetServer 2 " + result.get(0).testServer);
                        detailResultFragment.setResultData(result.get(0));
                        addFragment(detailResultFragment);
                    });
                }
            }

            @Override
            public void onConnectingDone() {
                stop.post(() -> stop.setVisibility(View.VISIBLE));
            }

            @Override
            public void onChangeServerClick() {
                replaceFragment(changeServerFragment);
            }
        });

        // Closing the server chooser always shows the speed fragment again.
        changeServerFragment.listener = () -> replaceFragment(mSpeedFragment);

        iv_speed = findViewById(R.id.iv_speed);
        iv_video = findViewById(R.id.iv_video);
        iv_result = findViewById(R.id.iv_result);
        tv_speed = findViewById(R.id.tv_speed);
        tv_video = findViewById(R.id.tv_video);
        tv_result = findViewById(R.id.tv_result);

        // All three tabs start with the same neutral background; speedBtnSelected below then
        // highlights the speed tab.
        speed.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        video.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        result.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));

        speed.setOnClickListener(view -> speedBtnSelected());

        // With no overlay permission, the tap only opens the system settings and stays on the
        // current tab; the user must tap again after granting it.
        video.setOnClickListener(view -> {

            if(!Settings.canDrawOverlays(this))
            {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName())), 1111);
                Log.d("[DBG/Autocall] MainActivity"," packageName" + getApplicationContext().getPackageName());
            }
            else
            {
                videoBtnSelected();
            }
        });
        result.setOnClickListener(view -> resultBtnSelected());

        speedBtnSelected();

        // Started on the application context so the service is not tied to this activity;
        // onDestroy stops it explicitly.
        Intent serviceIntent = new Intent(this, MainService.class);
        getApplicationContext().startService(serviceIntent);

        // Delays the ready notice by 3000 ms after setup has been queued.
        speed.postDelayed(() -> TestControl.instance.sendAppReady(), 3000);
    }

    /**
     * Each of the three tab methods resets the other two tabs to a gray icon and dim text,
     * highlights its own tab, and then replaces the frame with its fragment.
     */
    private void speedBtnSelected() {
        video.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        iv_video.setBackground(ContextCompat.getDrawable(this, R.drawable.video_gray));
        // An #AARRGGBB string: the alpha 0x99 is 153 of 255, about 60% opacity.
        tv_video.setTextColor(Color.parseColor("#991a364f"));
        result.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        iv_result.setBackground(ContextCompat.getDrawable(this, R.drawable.result_gray));
        tv_result.setTextColor(Color.parseColor("#991a364f"));
        iv_speed.setBackground(ContextCompat.getDrawable(this, R.drawable.speed_white));
        tv_speed.setTextColor(Color.parseColor("#ffffff"));

        speed.setBackgroundColor(Color.parseColor("#679fff"));
        replaceFragment(mSpeedFragment);
    }

    private void videoBtnSelected() {
        speed.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        iv_speed.setBackground(ContextCompat.getDrawable(this, R.drawable.speed_gray));
        tv_speed.setTextColor(Color.parseColor("#991a364f"));
        result.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        iv_result.setBackground(ContextCompat.getDrawable(this, R.drawable.result_gray));
        tv_result.setTextColor(Color.parseColor("#991a364f"));
        iv_video.setBackground(ContextCompat.getDrawable(this, R.drawable.video_white));
        tv_video.setTextColor(Color.parseColor("#ffffff"));

        video.setBackgroundColor(Color.parseColor("#679fff"));
        replaceFragment(mVqmlFragment);
    }

    private void resultBtnSelected() {
        speed.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        iv_speed.setBackground(ContextCompat.getDrawable(this, R.drawable.speed_gray));
        tv_speed.setTextColor(Color.parseColor("#991a364f"));
        video.setBackground(ContextCompat.getDrawable(this, R.drawable.main_btn_1));
        iv_video.setBackground(ContextCompat.getDrawable(this, R.drawable.video_gray));
        tv_video.setTextColor(Color.parseColor("#991a364f"));
        iv_result.setBackground(ContextCompat.getDrawable(this, R.drawable.result_white));
        tv_result.setTextColor(Color.parseColor("#ffffff"));

        result.setBackgroundColor(Color.parseColor("#679fff"));
        replaceFragment(mResultFragment);
    }

    /**
     * Each request code is routed to its own handler; results for other codes are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, App.Function() + ", requestCode:" + requestCode + ", resultCode:" + resultCode);

        if (requestCode == 9877) {
            // Inno SpeedTest Application
            if (resultCode == RESULT_OK) {
                // A successful result goes to the speed fragment's activation handler; a
                // cancellation goes to its failure handler.
                mSpeedFragment.onInnoSpeedTestActivated();
            } else if (resultCode == RESULT_CANCELED) {
                mSpeedFragment.onInnoSpeedTestFailedActivate();
            }
        } else if(requestCode == 59){
            // Any result other than OK leaves the video task marked as not running, and no
            // measurement starts.
            if(resultCode!=RESULT_OK) {
                VQMLTask.Instance.isRun = false;
            }
            else {
                // The granted result is passed on to VQMLTask, then the fragment is initialised
                // before the task is marked as running and the countdown starts.
                VQMLTask.Instance.onRecordRequestOK(intent,resultCode,this);
                mVqmlFragment.initVQML();
                VQMLTask.Instance.isRun = true;
                new CountDownTimer(0, 0) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(toast!=null){
                            toast.cancel();
                        }
                        // Integer division gives whole seconds; for example 2500 ms remaining
                        // shows "Measurement started in 2 sec".
                        String tmpDisplayStr = String.format("Measurement started in %d sec",(millisUntilFinished/1000));
                        toast = Toast.makeText(MainActivity.this,tmpDisplayStr,Toast.LENGTH_SHORT);
                        toast.cancel();
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        // Cancels the last countdown toast so the start message shows at once,
                        // then starts the WebView playback and traffic measurement with the shared
                        // youtubeInfo.
                        if(toast!=null){
                            toast.cancel();
                        }
                        Toast.makeText(MainActivity.this,"Measurement started.",Toast.LENGTH_SHORT).show();
                        mVqmlFragment.startWebView();
                        VQMLTask.Instance.setAutoCallTraffic(true, youtubeInfo);
                    }

                }.start();
            }
        }
    }

    /**
     * Both delete listeners do the same thing: they reload the history list so it matches the
     * files left on disk.
     */
    private DetailResultFragment.OnCsvDeleteListener speedTestDeleteListener = new DetailResultFragment.OnCsvDeleteListener() {
        @Override
        public void onDeleted() {
            mResultFragment.readFileThread();
        }
    };

    private VQMLResultFragment.OnCsvDeleteListener vqmlDeleteListener = new VQMLResultFragment.OnCsvDeleteListener() {
        @Override
        public void onDeleted() {
            mResultFragment.readFileThread();
        }
    };

    /**
     * Replace removes whatever is in mainFrame and records no back-stack entry, so system back
     * cannot return to the previous fragment. commitAllowingStateLoss lets this run from callbacks
     * that arrive after state has been saved, at the cost of the change being lost if the activity
     * is recreated.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        transaction.replace(R.id.mainFrame, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment on top of what is already in mainFrame and records a back-stack entry.
     * onBackPressed does not pop that entry itself; it calls one of the tab methods, whose replace
     * clears the frame.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        transaction.add(R.id.mainFrame, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses custom routing instead of the back stack, and calls super only on the confirming second
     * press.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {   // BACK버튼 2번 클릭 시,
            super.onBackPressed();
            finish();
            return;
        }
        // Traces: from a history detail (flag false) the first branch sets the flag and shows the
        // result list; a later back, with the list added and the flag true, reaches the third
        // branch and shows the speed tab. A speed detail opened after a test (flag true) also hits
        // the third branch. A video result opened after a measurement hits the fourth branch and
        // shows the video tab.
        if (mResultFragment != null && mResultFragment.isAdded() && !attachDirectDetailResult) {
            // detail 에서 바로 메인으로 온 상태가 아니라면
            // 메인 액티비티의 result 플래그먼트로 이동
            attachDirectDetailResult = !attachDirectDetailResult;
            resultBtnSelected();
        } else if ((mVqmlResultFragment != null && mVqmlResultFragment.isAdded() && !attachDirectDetailResult)) {
            attachDirectDetailResult = !attachDirectDetailResult;
            resultBtnSelected();
        } else if (changeServerFragment.isAdded()
                // from ResultDetail Fragment
                || (attachDirectDetailResult && detailResultFragment != null && detailResultFragment.isAdded())
                || mResultFragment.isAdded()) {
            // Server changed 에서 speedFragment로 back
            speedBtnSelected(); // speed fragment에 Btn 표시, 화면에 뷰넣기
        } else if (attachDirectDetailResult && mVqmlResultFragment != null && mVqmlResultFragment.isAdded()) {
            // 측정이 끝난 후에 이전 화면이 Result Fragment가 아니라 결과 Fragment일때
            videoBtnSelected();
        } else {
            // speedtest 화면에서 backpressed시
            if (result.isEnabled()) {
                // Reached on a plain tab screen; it arms the two-second exit window only when the
                // result tab is enabled, that is, when no speed test is running.
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // 2초 이내 버튼 다시 누를시 종료
                new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the lock taken in onCreate, so the screen can turn off again after the activity
        // is gone.
        if (wakeLock != null) {
            wakeLock.release();
        }

        Intent serviceIntent = new Intent(this, MainService.class);
        this.stopService(serviceIntent);
    }
}

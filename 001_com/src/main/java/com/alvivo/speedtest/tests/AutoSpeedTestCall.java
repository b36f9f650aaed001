/*
 * Runs a sequence of network measurements (HTTP download, HTTP upload and UDP latency) chosen by a
 * bit mask, moving each one through idle, setup, traffic-setup, traffic and release states. Start
 * launches a worker thread that loops over mCallList. For each call, IdleStart picks the next call
 * and SetupStart either goes through activation and the wait queue or goes straight to traffic
 * setup. Callbacks from HttpTest, LatencyCall, the wait-queue handler and timers then advance
 * mCallState until ReleaseStart sets the release state. The worker collects each finished test's
 * JSON result; after the last call it writes one history CSV row, finishes the RF log, notifies
 * the onInfoListener and uploads the log over SFTP. Progress, throughput and results are also
 * pushed to TestControl.instance as they happen, and fields such as mCurrentCall, mCallState, the
 * success flags and the speed lists are read and written from several threads.
 */
package com.alvivo.speedtest.tests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.speedtest.App;
import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.R;
import com.alvivo.speedtest.STLocationManager;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.RunActivation;
import com.alvivo.speedtest.result.ExportFile;
import com.alvivo.speedtest.result.ResultsContainer;
import com.alvivo.speedtest.rf.RFLogWriter;
import com.alvivo.speedtest.service.MainService;
import com.alvivo.speedtest.service.TestControl;
import com.alvivo.speedtest.upload.LogUploadSftp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lib.dm.autocall.xcalspeedtest.TestConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance owns one ordered set of calls, fixed by the constructor's mask, and can be
 * restarted with Start. Start clears the run's results, speed lists and the download and upload
 * flags; the call list, the RF log writer and the handler thread are kept between runs.
 */
public class AutoSpeedTestCall {
    public static final String TAG = "[Debug/AutoSpeedTestCall]";

    /**
     * The mask bits can be combined with OR; TEST_ALL is 1 | 2 | 4, so it selects download, upload
     * and ping.
     */
    public static final int TEST_DOWNLOAD = 1;
    public static final int TEST_UPLOAD = 2;
    public static final int TEST_PING = 4;
    public static final int TEST_ALL = 7;

    public static final int INNO_ACTIVATON_RESULT = 9877;
    /**
     * SharedPreferences file and key from which onInnoSpeedTestActivated reads the wait-queue
     * port, falling back to 8000 when the key is absent.
     */
    public static final String PREF_WAIT_QUEUE = "WaitQueue";
    public static final String PREF_WAIT_QUEUE_PORT = "port";
    /**
     * These hold the same values as the literals that StartHttpTest passes to setWarmupMaxTime and
     * setWarmupMaxBytes; 1073741824 is 2^30.
     */
    public static final int WARM_MAX_TIME = 2000;
    public static final int WARM_MAX_BYTES = 1073741824;    /*  1G  */

    /**
     * Buffer size handed to the download HttpTest only; the upload test gets SEND_DATA_CHUNK
     * instead.
     */
    public static final int BUFFER_SIZE = 1024;

    public static final int SEND_DATA_CHUNK = 1024;
    /**
     * 104857600 is 100 × 1024 × 1024, the post data length given to the upload HttpTest.
     */
    public static final int POST_DATA_LENGTH = 104857600;   /* 100M */

    /**
     * Formats the first history column; a separate yyyyMMdd_HHmmss pattern is built inside Start
     * for file names.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static long WAIT_TEST_BEFORE_ABORT = 10 * 60 * 1000; /* 10 min */

    /**
     * Both views belong to the wait dialog; standByView is inflated once when the dialog is first
     * built, and countView is looked up again on every queue-position message.
     */
    TextView countView;
    View standByView;

    private Activity mActivity;
    /**
     * Holds the call codes 0 (download), 1 (upload) and 2 (latency), always in that order, because
     * the constructor tests the mask bits in that order; mCallCount indexes into it.
     */
    protected ArrayList<Integer> mCallList;

    /**
     * Set by EndByUser, NotResponseSetupFail and onInnoSpeedTestFailedActivate. Once set,
     * IdleStart does nothing, the worker stops waiting after the current release, and the history
     * and upload step is replaced by logWriter.cancel.
     */
    protected boolean endByUser = false;

    /**
     * Set when the wait queue does not respond; while set, the worker skips collecting JSON
     * results. Start clears it and so does CallEnd.
     */
    boolean isNotResponse = false;

    private String mReqTests = "";
    /**
     * Created anew by onInnoSpeedTestActivated on the first call of each run; cancelled from the
     * dialogs, from waitQueueCancel and on the no-response message.
     */
    WaitQueue mWaitQueue;
    AlertDialog mWaitDialog;
    AlertDialog mWaitSubDialog;
    /**
     * Gives mWaitingQueueHandler its own looper, so queue messages are processed one at a time off
     * the activity's main thread.
     */
    public HandlerThread mHandlerThread;


    public Handler mWaitingQueueHandler;

    /**
     * mCallState also takes -1, which the worker loop treats as "start the next call" by calling
     * IdleStart.
     */
    private final int IDLE_STATE = 0;
    private final int SETUP_STATE = 1;
    private final int TSETUP_STATE = 2;
    private final int TRAFFIC_STATE = 3;
    private final int RELEASE_STATE = 4;

    private HttpTest mHTTPDownloadTest;
    private HttpTest mHTTPUploadTest;
    private LatencyCall mLatencyCall;
    /**
     * Runs HttpTest.execute for the current HTTP call; HTTPSpeedTestRelease interrupts it during
     * release.
     */
    private Thread mHTTPTestThread;

    /**
     * Written by whichever thread drives the state change (worker, handler, HTTP callback or
     * timer) and polled by the worker loop every 10 ms for RELEASE_STATE.
     */
    public int mCallState;
    /**
     * Number of calls finished in the current run; equals the list index of the call being set up,
     * and the run ends when it reaches mCallList.size().
     */
    private int mCallCount;

    /**
     * Code of the call in progress (0, 1 or 2); listener callbacks compare their testType with it
     * to ignore events from any other test.
     */
    protected int mCurrentCall;
    protected String mTarget;
    protected String mTargetName;
    protected int mPort;
    private long mTimeoutStartTime;
    private Timer mTimeoutTimer;
    private TimeOutCheckTask mTimeOutCheckTask;
    /**
     * Cleared when the first call of a run starts and set by TimeOutCheckTask; ReleaseStart passes
     * it to LatencyCall.ReleaseStart.
     */
    private boolean mTimout;
    /**
     * Set to 5000 by the constructor and compared by TimeOutCheckTask against elapsed time since
     * mTimeoutStartTime.
     */
    private int mMaxCallTime;
    private RFLogWriter logWriter;
    private JSONArray accumulatedNetworkTypeLocationMetrics = new JSONArray();
    /**
     * Ten-second watchdog armed at HTTP traffic setup; TrafficStart and onReleaseStart cancel it.
     */
    private Timer tsTimer;
    /**
     * Holds the transferSize value passed to onTrafficStart.
     */
    private long mTrafficStartTime = 0L;
    /**
     * Reset to 0 by IdleStart for each call and set by onError from
     * SystemClock.currentThreadTimeMillis, which counts the calling thread's running time rather
     * than wall-clock time.
     */
    private long mReleaseStartTime = 0L;
    /**
     * Written only by HTTPSpeedTestRelease's thread and polled by the worker after each release,
     * so it is volatile to make that write visible; IdleStart clears it per call.
     */
    private volatile boolean releaseEnd = false;
    /**
     * One JSON result per finished call that had a test object and got a queue response; read back
     * after the run to fill history columns 9 to 15.
     */
    private List<JSONObject> mTestsResults = new ArrayList<>();
    private ResultsContainer mResultsContainer;
    /**
     * Filled one second after traffic starts by a one-shot Timer; history column 5 shows "Unknown"
     * while it is still null.
     */
    String trafficNetType;


    private static final String JSON_SUBMISSION_TYPE = "submission_type";

    /**
     * Per-sample throughput values gathered by onThroughput for the current run and joined into
     * history columns 16 to 19; Start empties all four lists.
     */
    private ArrayList<Double> dnAvgSpeedList = new ArrayList<>();
    private ArrayList<Double> upAvgSpeedList = new ArrayList<>();

    private ArrayList<Double> dnInsSpeedList = new ArrayList<>();
    private ArrayList<Double> upInsSpeedList = new ArrayList<>();

    /**
     * True means the next onInnoSpeedTestActivated should create and start a wait queue; IdleStart
     * sets it on the first call of a run and onInnoSpeedTestActivated clears it.
     */
    private boolean mWaitQueueCheck = true;
    /**
     * Received with the queue-ready message and passed to each HttpTest built later, so HTTP tests
     * of a run use the cookie from that run's queue.
     */
    String mCookie = "";
    private boolean setFlag = false;

    private onInfoListener mInfoListener;

    /**
     * Receives HttpTest events; the testType in each is the call code set in StartHttpTest.
     */
    private HttpTest.OnEventListener mOnEventListener = new HttpTest.OnEventListener() {
        // A testType of -1 passes speed to UpdateSpeed unchanged; any other type converts dataRate
        // by × 8 / 1e6 before getAverageSpeed, so 2,500,000 becomes 20.0.
        public void onSendChart(int testType, double dataRate, double speed) {
            double result;
            if (testType == -1) {
                if (AutoSpeedTestCall.this.mInfoListener != null) {
                    AutoSpeedTestCall.this.mInfoListener.UpdateSpeed(speed);
                }
            } else {
                result = dataRate * 8.0 / 1e6;
                if (AutoSpeedTestCall.this.mInfoListener != null) {
                    AutoSpeedTestCall.this.mInfoListener.getAverageSpeed(result, testType);
                }

            }
        }

        public void onComplete(int testType) {

        }

        // Ends an HTTP call. If release arrives before the call reached TRAFFIC_STATE, success is
        // forced false and the start event is sent first, so TestControl sees a start before every
        // result; totalTime is rounded to two decimals.
        public void onReleaseStart(int testType, long transferSize, double totalTime, boolean isSuccess) {
            if (testType == AutoSpeedTestCall.this.mCurrentCall) {
                Log.d(TAG, App.Function() + ", testType:" + testType);

                // Stopped here as well as in TrafficStart, because a release before traffic would
                // otherwise let the watchdog fire and force-stop a call that has already ended.
                stopTSTimer();

                if (AutoSpeedTestCall.this.mCurrentCall == 0) {
                    if (AutoSpeedTestCall.this.mCallState == AutoSpeedTestCall.this.TRAFFIC_STATE) {
                    } else {
                        isSuccess = false;

                        TestControl.instance.sendDownloadStart();
                    }


                    TestControl.instance.sendDLResult(valueTo2Dec(totalTime), isSuccess);

                } else if (AutoSpeedTestCall.this.mCurrentCall == 1) {
                    if (AutoSpeedTestCall.this.mCallState == AutoSpeedTestCall.this.TRAFFIC_STATE) {
                    } else {
                        isSuccess = false;
                        TestControl.instance.sendUploadStart();
                    }

                    TestControl.instance.sendULResult(valueTo2Dec(totalTime), isSuccess);
                }
                AutoSpeedTestCall.this.ReleaseStart();
            }

        }

        // Moves an HTTP call into the traffic state, which also stops the watchdog and sends the
        // start event to TestControl.
        public void onTrafficStart(int testType, long transferSize) {
            if (testType == AutoSpeedTestCall.this.mCurrentCall) {
                AutoSpeedTestCall.this.mTrafficStartTime = transferSize;
                Log.d(TAG, App.Function() + ", state1");
                AutoSpeedTestCall.this.TrafficStart();
            }

        }

        // An error for the current call goes straight to ReleaseStart, which marks the HTTP flag
        // false unless HttpTest.isSuccessful reports otherwise.
        public void onError(int testType) {
            Log.d(TAG, "OnError");

            if (testType == AutoSpeedTestCall.this.mCurrentCall) {
                AutoSpeedTestCall.this.mReleaseStartTime = SystemClock.currentThreadTimeMillis();
                AutoSpeedTestCall.this.ReleaseStart();
            }
        }

        @Override
        public void onThroughput(double cumulative_average, double instantaneous_average) {
            if (AutoSpeedTestCall.this.mCurrentCall == 0) {
                TestControl.instance.sendDLThroughput(cumulative_average, instantaneous_average);

                dnInsSpeedList.add(cumulative_average);
                dnAvgSpeedList.add(instantaneous_average);
                logWriter.writeDLThp(cumulative_average);

            } else if (AutoSpeedTestCall.this.mCurrentCall == 1) {
                TestControl.instance.sendULThroughput(cumulative_average, instantaneous_average);

                upInsSpeedList.add(cumulative_average);
                upAvgSpeedList.add(instantaneous_average);
                logWriter.writeULThp(cumulative_average);
            }
        }

        @Override
        public void onThroughputCount(int testType, int count) {
            if (AutoSpeedTestCall.this.mCurrentCall == 0) {

            } else if (AutoSpeedTestCall.this.mCurrentCall == 1) {

            } else if (AutoSpeedTestCall.this.mCurrentCall == 2) {
            }
        }
    };

    /**
     * Receives LatencyCall events; setNextCall attaches it to each new LatencyCall and CallEnd
     * detaches it.
     */
    private TestXM.OnTestEventListener mOnTestEventListener = new TestXM.OnTestEventListener() {
        public void onIdleEnd() {
            Log.d(TAG, App.Function());
        }

        public void onSetupEnd() {
            Log.d(TAG, App.Function());
        }

        public void onTrafficSetupFail() {

        }

        // For latency the traffic state starts on this event, while HTTP calls start it from
        // onTrafficStart.
        public void onTrafficSetupEnd() {
            Log.d(TAG, App.Function() + ", state2");
            AutoSpeedTestCall.this.TrafficStart();
        }

        public void onTrafficFail() {

        }

        // Goes through TrafficEnd so the test is told to stop charting before release.
        public void onTrafficEnd() {
            AutoSpeedTestCall.this.TrafficEnd();
        }

        public void onReleaseStart() {
            Log.d(TAG, App.Function() + ", ...");
            AutoSpeedTestCall.this.ReleaseStart();
        }

        public void onReleaseEnd() {

        }

        public void onCallEnd() {

        }

        public void onEventMessage(String msg) {

        }

        // Always reports 0 to the caller.
        public byte getSpeedTestCallState() {
            return 0;
        }

        // RTT values are divided by 1e6 and rounded, so rttmin 12,345,678 becomes 12.35. jitter
        // and loss are only rounded. TestControl gets the rounded values, while the RF log and the
        // listener get the rounded minimum with the unrounded jitter and loss.
        public void onPing(double rttmin, double rttavg, double jitter, double loss) {

            double minRTT = valueTo2Dec(rttmin / 1e6);
            double avgRTT = valueTo2Dec(rttavg / 1e6);
            double jitterValue = valueTo2Dec(jitter);
            double loss0 = valueTo2Dec(loss);

            TestControl.instance.sendPingRtt(minRTT, avgRTT, jitterValue, loss0);

            logWriter.writePing(minRTT, jitter, loss);

            if (AutoSpeedTestCall.this.mInfoListener != null) {
                AutoSpeedTestCall.this.mInfoListener.UpdateLatency(minRTT, jitter, loss);
            }

        }

        // Unlike onSendChart, the same unscaled value goes to both UpdateSpeed and
        // getAverageSpeed.
        public void onSendChartData(int testType, double value) {
            if (AutoSpeedTestCall.this.mInfoListener != null) {
                AutoSpeedTestCall.this.mInfoListener.UpdateSpeed(value);
            }
            if (AutoSpeedTestCall.this.mInfoListener != null)
                AutoSpeedTestCall.this.mInfoListener.getAverageSpeed(value, testType);
        }
    };

    /**
     * Set true once the wait dialog is shown and false when the user confirms leaving the queue.
     */
    boolean isShow = false;

    public void setSpeedFlagment(boolean flag) {
        setFlag = flag;
    }

    /**
     * Builds the call list from testMask and starts the wait-queue handler thread; no test runs
     * until Start. For example, mask 5 (download | ping) gives mCallList [0, 2] and mNumOfCallset
     * 2.
     */
    public AutoSpeedTestCall(Activity activity, int testMask) {
        Log.d(TAG, App.Function() + ", ...");

        // The builder and inflater are captured by the handler, which reuses the same builder the
        // first time it builds the wait dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        mHandlerThread = new HandlerThread("AutoCall HandlerThread");
        mHandlerThread.start();
        mWaitingQueueHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The what codes come from the wait queue. 9999 and 9996 end the wait, 9998
                // updates the position display, and 9997 passes its string back to
                // mWaitQueue.check.
                switch(msg.what) {
                    case 9999: // queue ready
                        mCookie = (String) msg.obj;
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                        if (mWaitSubDialog != null) {
                            mWaitSubDialog.dismiss();
                        }
                        // Leads into TrafficSetupStart on this handler thread, so the first call's
                        // HTTP test or latency traffic setup starts from here rather than from the
                        // worker.
                        WaitQueueEnd();
                        break;
                    case 9998: // waiting in queue
                        Log.d("[DBG/WaitQueue]", " Queue Value : " + msg.arg1 + " WaitQueueFlag : " + WaitQueue.bWaitQueue);

                        // Position updates are shown only while the static WaitQueue.bWaitQueue
                        // flag is set.
                        if (WaitQueue.bWaitQueue) {
                            // The dialog is built once per instance; later 9998 messages only
                            // refresh the count text.
                            if (mWaitDialog == null) {
                                standByView = inflater.inflate(R.layout.alert_standby, null);

                                builder.setTitle("Information");
                                builder.setMessage("All Tests session of server are busy");
                                builder.setView(standByView);

                                // Cancel opens a confirmation dialog. OK there ends the run and
                                // cancels the queue; its Cancel shows the wait dialog again.
                                builder.setNegativeButton("Cancel", (dialog, id) -> {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                                    Toast.makeText(mActivity, "No", Toast.LENGTH_SHORT);
                                    builder.setTitle("Information");
                                    builder.setMessage("Would you cancel your queue for registration?");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // EndByUser runs before the queue is cancelled; it
                                            // force-stops any test objects and releases the
                                            // current call.
                                            EndByUser(0, 0, null);
                                            Toast.makeText(mActivity, "Yes....!", Toast.LENGTH_SHORT);
                                            isShow = false;
                                            if (mWaitQueue != null) {
                                                mWaitQueue.cancel();
                                            }
                                            WaitQueue.bWaitQueue = false;
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(mActivity, "No....!", Toast.LENGTH_SHORT);
                                            mWaitDialog.show();
                                        }
                                    });
                                    mWaitSubDialog = builder.create();
                                    mWaitSubDialog.show();
                                });
                                mWaitDialog = builder.create();
                                mWaitDialog.show();
                                isShow = true;
                            }
                            if (mWaitDialog != null) {
                                // standByView was inflated when the dialog was first built, so the
                                // count view is found inside that same layout.
                                countView = standByView.findViewById(R.id.count_text);
                                Log.d(TAG, "Enter mWaitDialog");
                                if (countView != null) {
                                    Log.d(TAG, "Enter Count View " + msg.arg1);
                                    // arg1 of the 9998 message is printed as a plain integer.
                                    countView.setText("" + String.format("%d", msg.arg1));
                                }
                            }
                        }
                        break;
                    case 9996: // no response from queue
                        // Set before NotResponseSetupFail so that the worker skips collecting a
                        // JSON result for the released call.
                        isNotResponse = true;
                        if (mWaitQueue != null) {
                            mWaitQueue.cancel();
                        }
                        NotResponseSetupFail();
                        break;
                    case 9997:
                        // Reuses the queue created in onInnoSpeedTestActivated; this case assumes
                        // that queue exists.
                        mWaitQueue.check((String) msg.obj);
                        break;
                }
            }
        };

        mActivity = activity;
        mCallCount = 0;
        mResultsContainer = new ResultsContainer();
        mCallList = new ArrayList<>();
        mCallList.clear();

        int numberOfCalls = 0;
        mMaxCallTime = 0;
        // Each check compares with the bit's own value, so each bit is tested on its own; mask 6
        // skips download and adds 1 then 2.
        if ((testMask & AutoSpeedTestCall.TEST_DOWNLOAD) == 1) {
            mCallList.add(0);
            ++numberOfCalls;
        }

        if ((testMask & AutoSpeedTestCall.TEST_UPLOAD) == 2) {
            mCallList.add(1);
            ++numberOfCalls;
        }

        if ((testMask & AutoSpeedTestCall.TEST_PING) == 4) {
            mCallList.add(2);
            ++numberOfCalls;
        }

        // Used by IdleStart as a divisor. It is 0 when the mask has none of the three bits, so
        // IdleStart needs at least one of them set.
        mNumOfCallset = numberOfCalls;

        // The per-call time limit starts at 0 and ends at 5000 whatever the mask holds.
        mMaxCallTime += 5000;
        logWriter = new RFLogWriter(mActivity);
    }

    /**
     * Resets flags on the caller's thread, then runs the whole sequence on a new worker thread, so
     * this returns at once; results arrive through the listener and TestControl.
     */
    public void Start() {
        Log.d(TAG, App.Function()+ ", ...");
        endByUser = false;
        upSuccess = true;
        dnSuccess = true;
        isNotResponse = false;

        new Thread(() -> {
            mCallCount = 0;
            // -1 makes the loop's first pass call IdleStart for the call at index 0.
            mCallState = -1;

            if (mTestsResults != null) {
                mTestsResults.clear();
            }
            dnAvgSpeedList.clear();
            upAvgSpeedList.clear();
            dnInsSpeedList.clear();
            upInsSpeedList.clear();

            Log.d(TAG, App.Function() + ", ---------------- Test Start -----------------");

            SimpleDateFormat tmpSDF = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            String currentTime = tmpSDF.format(new Date());
            // The RF log name carries the start time in yyyyMMdd_HHmmss form; the history CSV name
            // later uses the same pattern with a second timestamp.
            String csvName = "Accuver_SpeedTest_" + currentTime + ".csv";

            Log.d(TAG, App.Function() + "Make Csv Accuver CsvFile :" + csvName);

            logWriter.open(csvName, false);

            // Polls every 10 ms; IdleStart and the callbacks advance mCallState, and this loop
            // only acts at -1 and RELEASE_STATE.
            while (true) {
                if (mCallState == -1) {
                    // IdleStart runs synchronously through setup until it hands off to activation,
                    // the wait queue, an HTTP thread or LatencyCall.
                    IdleStart();
                }

                if (mCallState == RELEASE_STATE) {
                    JSONObject result = null;

                    switch (mCurrentCall) {
                        case 0:
                            // A call with no test object, or a run with no queue response, adds
                            // nothing, so mTestsResults can hold fewer entries than mCallList.
                            if (mHTTPDownloadTest != null && isNotResponse == false) {
                                Log.d(TAG, App.Function() + ", ---------------- get json result ----------------- : down");
                                result = mHTTPDownloadTest.getJSONResult();
                                mTestsResults.add(result);
                            }
                            break;
                        case 1:
                            if (mHTTPUploadTest != null && isNotResponse == false) {
                                Log.d(TAG, App.Function() + ", ---------------- get json result ----------------- : up");
                                result = mHTTPUploadTest.getJSONResult();
                                mTestsResults.add(result);
                            }
                            break;
                        case 2:
                            if (mLatencyCall != null && isNotResponse == false) {
                                Log.d(TAG, App.Function() + ", ---------------- get json result ----------------- : latency");
                                result = mLatencyCall.getJSONResult();
                                mTestsResults.add(result);
                            }
                            break;
                    }

                    // Counted whether or not a result was collected, so a failed call still moves
                    // the run forward.
                    ++mCallCount;

                    Log.d(TAG, App.Function() + ", ---------------- Next Test ----------------- : mCallCount:" + mCallCount);

                    // Set before the endByUser check so that a stopped run does not collect this
                    // release again.
                    mCallState = -1;

                    // A stopped run leaves before the release wait and skips the history and
                    // upload below.
                    if (endByUser) {
                        break;
                    }

                    // Waits up to 5000 ms for HTTPSpeedTestRelease to finish, which takes about a
                    // second. Nothing sets releaseEnd for the latency call, so after it the wait
                    // runs the full 5 s.
                    long releaseWaitStart = SystemClock.elapsedRealtime();
                    while (true) {
                        if (releaseEnd) {
                            break;
                        }
                        long waitTime = SystemClock.elapsedRealtime() - releaseWaitStart;
                        if (waitTime > 5000) {
                            Log.d(TAG, App.Function() + ", release time over 5sec");
                            break;
                        }
                    }
                }

                // Checked after every pass, so the loop ends right after the last call's release
                // is collected.
                if (mCallCount == mCallList.size()) {
                    break;
                }

                SystemClock.sleep(10);
            }

            if (!endByUser) {
                // make history
                Log.d(TAG, App.Function() + ", ---------------- MAKE history.csv FILE -----------------");

                // Columns that no branch below fills stay null, such as latitude and longitude
                // without a location or the DL columns when download was not run.
                int fieldCount = ExportFile.HISTORY_FIELDS_NEW.length;
                long timeStamp = System.currentTimeMillis();
                String[] history = new String[fieldCount];
                TelephonyManager telephonyManager = DualSIMManager.getTelephonyManager(0);
                String carrierName = telephonyManager.getNetworkOperatorName();

                if (carrierName == null || carrierName.length() == 0) {
                    carrierName = "Unknown";
                }
                // The same timeStamp also names the history CSV file below.
                history[0] = SDF.format(timeStamp);

                Location loc = STLocationManager.getInstance().getLocation();

                if (loc != null) {
                    history[1] = String.format(Locale.US, "%f" , loc.getLatitude());
                    history[2] = String.format(Locale.US, "%f" , loc.getLongitude());
                }
                history[3] = Build.MODEL;
                // "Success" only when none of the three success flags was cleared during the run.
                history[4] = getResult();
                history[5] = (trafficNetType != null) ? trafficNetType : "Unknown";
                history[6] = carrierName;

                Log.d(TAG, App.Function() + ", " + "bestTarget " +  CollectDeviceInfo.getInstance().bestTarget);
                // A bestTarget of the form "A_B" puts B in column 7 and A in column 8; a name with
                // more underscores uses only its first two parts.
                if (CollectDeviceInfo.getInstance().bestTarget.contains("_")) {
                    history[7] = CollectDeviceInfo.getInstance().bestTarget.split("_")[1];
                    history[8] = CollectDeviceInfo.getInstance().bestTarget.split("_")[0];
                } else {
                    // Without an underscore, a manual test records the address and "Manual", and
                    // any other test records "N/A" twice.
                    if (MainService.Type.getTestType() == MainService.TestType.Manual) {
                        history[7] = CollectDeviceInfo.getInstance().bestAddress;
                        history[8] = "Manual";
                    } else {
                        history[7] = "N/A";
                        history[8] = "N/A";
                    }
                }

                // Each result fills the columns for its type, so a second result of the same type
                // would overwrite the first.
                for (JSONObject testsResult : mTestsResults) {
                    try {
                        String testType = testsResult.getString("type");

                        switch (testType) {
                            case "JHTTPGETMT":
                                // bytes_sec × 8 / 1000: 1,250,000 becomes 10000.00 in column 9.
                                double down_bytes_sec = testsResult.getDouble("bytes_sec");
                                down_bytes_sec *= 8.0;
                                down_bytes_sec/= 1000.0;

                                Log.d(TAG, App.Function() + "Avg_DL : " + down_bytes_sec);
                                history[9] = String.format(Locale.US, "%.2f", down_bytes_sec);

                                double transfer_bytes_dn = testsResult.getDouble("transfer_bytes");
                                Log.d(TAG, App.Function() + " DN Total : " + transfer_bytes_dn);
                                history[10] = String.format("%.0f", transfer_bytes_dn);
                                break;
                            case "JHTTPPOSTMT":
                                double up_bytes_sec = testsResult.getDouble("bytes_sec");
                                up_bytes_sec *= 8.0;
                                up_bytes_sec/= 1000.0;

                                Log.d(TAG, App.Function() + "Avg_UL : " + up_bytes_sec);
                                history[11] = String.format(Locale.US, "%.2f", up_bytes_sec);

                                double transfer_bytes_up = testsResult.getDouble("transfer_bytes");
                                Log.d(TAG, App.Function() + " UP Total : "+ transfer_bytes_up);
                                history[12] = String.format("%.0f", transfer_bytes_up);
                                break;
                            // Column 13 takes rtt_min. The inner try means a missing latency key
                            // skips only the remaining latency columns.
                            case "JUDPLATENCY":
                                try {
                                    Log.d(TAG, App.Function() + "rtt_avg : " + testsResult.getDouble("rtt_min"));
                                    Log.d(TAG, App.Function() + "lost_packets : " + testsResult.getDouble("lost_packets"));

                                    double rtt_avg = testsResult.getDouble("rtt_min");
                                    history[13] = String.format(Locale.US, "%.2f", rtt_avg);

                                    double jitter = testsResult.getDouble("jitter");
                                    history[14] = String.format(Locale.US, "%.2f", jitter);

                                    double lost_packets = testsResult.getDouble("lost_packets");
                                    history[15] = String.format(Locale.US, "%.2f", lost_packets);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, e.getMessage() + "");
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage() + "");
                    }
                }


                // Each value is written with two decimals and followed by "|", so [12.3, 45.678]
                // becomes "12.30|45.68|"; an empty list leaves the column null.
                if (dnInsSpeedList.size() > 0) {
                    String dnInsSpeedString = "";
                    for (double value : dnInsSpeedList) {
                        dnInsSpeedString += String.format(Locale.US, "%.2f", value) + "|";
                    }
                    history[16] = dnInsSpeedString;
                }

                if (dnAvgSpeedList.size() > 0) {
                    String dnAvgSpeedString = "";
                    for (double value : dnAvgSpeedList) {
                        dnAvgSpeedString += String.format(Locale.US, "%.2f", value) + "|";
                    }
                    history[17] = dnAvgSpeedString;
                }


                if (upInsSpeedList.size() > 0) {
                    String upInsSpeedString = "";
                    for (double value : upInsSpeedList) {
                        upInsSpeedString += String.format(Locale.US, "%.2f", value) + "|";
                    }
                    history[18] =  upInsSpeedString;
                }

                if (upAvgSpeedList.size() > 0) {
                    String upAvgSpeedString = "";
                    for (double value : upAvgSpeedList) {
                        upAvgSpeedString += String.format(Locale.US, "%.2f", value) + "|";
                    }
                    history[19] =  upAvgSpeedString;
                }

                String csvFileName = tmpSDF.format(timeStamp) + "_SpeedTest.csv";
                // Appends the row under the field names in HISTORY_FIELDS_NEW.
                ExportFile.appendToCSV(csvFileName, ExportFile.HISTORY_FIELDS_NEW, history);

                logWriter.close();

                // The listener gets the three flags first and then the history file name.
                if (AutoSpeedTestCall.this.mInfoListener != null) {
                    AutoSpeedTestCall.this.mInfoListener.onResult(dnSuccess, upSuccess, pingSuccess);
                    AutoSpeedTestCall.this.mInfoListener.CsvWriteDone(csvFileName);
                }

                Log.d("e2two", "CollectDeviceInfo.getInstance().bestTarget : " + CollectDeviceInfo.getInstance().bestTarget);

                // set result
                if (CollectDeviceInfo.getInstance().bestTarget.contains("_")) {
                    // The RF log result gets the underscore parts in the order 0 then 1, while the
                    // history row above stores them as 1 then 0.
                    logWriter.addResult(getResult(), CollectDeviceInfo.getInstance().bestTarget.split("_")[0], CollectDeviceInfo.getInstance().bestTarget.split("_")[1]);
                } else {
                    if (MainService.Type.getTestType() == MainService.TestType.Manual) {
                        logWriter.addResult(getResult(), "Manual", "N/A");
                    } else {
                        logWriter.addResult(getResult(), CollectDeviceInfo.getInstance().bestTarget, "N/A");
                    }
                }

                // upload
                TestControl.instance.sendLogUploadStart();

                // The test-end event for a completed run is sent only from the upload listener,
                // after the log-upload-finish event.
                sftpLogUpload = new LogUploadSftp();
                sftpLogUpload.setListener(() -> {
                    TestControl.instance.sendLogUploadFinish();
                    TestControl.instance.sendTestEnd();
                });
                sftpLogUpload.upload(RFLogWriter.getStorage() + "/" + logWriter.getCsvName());
            } else {
                // A run ended early discards the RF log and reports all three results as
                // successful with no CSV file; an automation client hears it end as any run does.
                logWriter.cancel();
                if (AutoSpeedTestCall.this.mInfoListener != null) {
                    AutoSpeedTestCall.this.mInfoListener.onResult(true, true, true);
                    AutoSpeedTestCall.this.mInfoListener.CsvWriteDone(null);
                }
                TestControl.instance.sendTestEnd();
            }
        }).start();
    }

    /**
     * Precondition: mCallCount is below mCallList.size(), which the worker loop's exit check
     * ensures. HTTP tests are built later in StartHttpTest, while the LatencyCall is created here
     * with this class's event listener.
     */
    protected void setNextCall() {
        Log.d(TAG, App.Function()+ ", SpeedTestCall Call count : " + mCallList.size());

        mCurrentCall = mCallList.get(mCallCount);

        if (mCurrentCall == 0) {
            if (AutoSpeedTestCall.this.mInfoListener != null) {
                AutoSpeedTestCall.this.mInfoListener.StartDownload();
            }
        } else if (mCurrentCall == 1) {
            if (AutoSpeedTestCall.this.mInfoListener != null) {
                AutoSpeedTestCall.this.mInfoListener.StartUpload();
            }
        } else if (mCurrentCall == 2) {
            mLatencyCall = new LatencyCall();
            mLatencyCall.setOnTestEventListener(mOnTestEventListener);

            if (AutoSpeedTestCall.this.mInfoListener != null) {
                AutoSpeedTestCall.this.mInfoListener.StartLatency();
            }
        }
    }

    /**
     * Does nothing once endByUser is set. Otherwise it starts the next call and continues into
     * SetupStart on the same thread.
     */
    protected void IdleStart() {
        if (endByUser) {
            return;
        }
        Log.d(TAG, App.Function()+ ", ...mCallCount " + mCallCount + ", mNumOfCallset " + mNumOfCallset);
        mCallState = IDLE_STATE;
        // Within one run mCallCount stays below mNumOfCallset, so this is true only for the first
        // call; that call alone gets a new wait queue and a cleared timeout flag.
        if (mCallCount % mNumOfCallset == 0) {
            mWaitQueueCheck = true;
            mTimout = false;
        }
        setNextCall();
        if (mCurrentCall == 2) {
            mLatencyCall.IdleStart(mCallCount);
        }

        // Cleared per call so that the worker's release wait does not see the previous call's
        // releaseEnd.
        mReleaseStartTime = 0L;
        releaseEnd = false;

        SetupStart();
    }

    /**
     * Runs on the handler thread when the queue reports ready; it tells the listener and starts
     * traffic setup for the first call.
     */
    final void WaitQueueEnd() {
        Log.d(TAG, App.Function()+ ", ...");
        if (AutoSpeedTestCall.this.mInfoListener != null) {
            AutoSpeedTestCall.this.mInfoListener.ConnectingDone();
        }

        TrafficSetupStart();
    }

    /**
     * Activation success leads to the wait queue through onInnoSpeedTestActivated; failure ends
     * the run through onInnoSpeedTestFailedActivate.
     */
    public void StartInnoSpeedTestActivation(String url) {
        RunActivation runActivation = new RunActivation();
        runActivation.doActivation(mActivity, new RunActivation.onResponseListener() {

            @Override
            public void onSuccess() {
                onInnoSpeedTestActivated();
            }

            @Override
            public void onFail() {
                onInnoSpeedTestFailedActivate();
            }
        });
    }

    /**
     * Only the first call of a run goes through activation and the wait queue. Activation is
     * skipped when CollectDeviceInfo already has a bestTarget, and later calls go directly to
     * traffic setup.
     */
    protected void SetupStart() {
        Log.d(TAG, App.Function()+ ", ...");
        mCallState = SETUP_STATE;

        if (mCurrentCall == 2) {
            mLatencyCall.SetupStart();
        }

        if (mCallCount == 0) {
            if (CollectDeviceInfo.getInstance().bestTarget == null || CollectDeviceInfo.getInstance().bestTarget.length() == 0) {
                StartInnoSpeedTestActivation(null);
            } else {
                onInnoSpeedTestActivated();
            }
        } else {
            TrafficSetupStart();
        }
    }

    /**
     * A Timer cannot be reused once cancelled, so the previous one is cancelled and a new one is
     * made. If traffic has not started after 10000 ms, the start event is sent and the current
     * HTTP test is force-stopped.
     */
    private void startTSTimer() {
        Log.d(TAG, App.Function());
        if (tsTimer != null) {
            tsTimer.cancel();
            tsTimer.purge();
        }

        tsTimer = new Timer();
        tsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "TsTimer Timeout");
                if (mCurrentCall == 0) {
                    TestControl.instance.sendDownloadStart();
                    if (mHTTPDownloadTest != null) {
                        mHTTPDownloadTest.forceStop();
                    }
                } else if (mCurrentCall == 1) {
                    TestControl.instance.sendUploadStart();
                    if (mHTTPUploadTest != null) {
                        mHTTPUploadTest.forceStop();
                    }
                }
            }
        },
                10000);
    }

    private void stopTSTimer() {
        Log.d(TAG, App.Function());

        if (tsTimer != null) {
            tsTimer.cancel();
            tsTimer.purge();
        }
    }

    /**
     * HTTP calls start their test thread and the watchdog; latency calls hand over to LatencyCall.
     */
    protected void TrafficSetupStart() {
        Log.d(TAG, App.Function()+ ", ...");

        mCallState = TSETUP_STATE;
        if (mCurrentCall == 0 || mCurrentCall == 1) {
            StartHttpTest();
            startTSTimer();
        } else if (mCurrentCall == 2) {
            mLatencyCall.TrafficSetupStart();
        }

        // Sent only while setting up the first call in the list; with mask 6 the list is [1, 2],
        // so it is sent during upload setup.
        if (mCurrentCall == mCallList.get(0)) {
            TestConfig testConfig = new TestConfig();

            // 1073741824 is 2^30 and 1000000000 is 10^9; the DL and UL sizes and session counts go
            // to TestControl with the config.
            testConfig.setDLWarmupSize(1073741824L);
            testConfig.setDLDataSize(1000000000L);
            testConfig.setDLSession(10);

            testConfig.setULWarmupSize(1073741824L);
            testConfig.setULDataSize(1073741824L);
            testConfig.setULSession(5);

            testConfig.setUDPCount(10);
            testConfig.setUDPInterval(1000);
            testConfig.setUDPTimeout(1000);

            testConfig.setServerName(getServerName());
            testConfig.setDestination(getServer());
            testConfig.setAddress(getServer());
            testConfig.setSpeedTestPort(getSpeedTestPort());
            testConfig.setLatencyTestPort(getLatencyPort());

            // Each test flag is set from TestConfig's own check or uncheck value, depending on
            // whether that call code is in the list.
            testConfig.setDL(mCallList.contains(0) ? testConfig.isCheck() : testConfig.isUnCheck());
            testConfig.setUL(mCallList.contains(1) ? testConfig.isCheck() : testConfig.isUnCheck());
            testConfig.setLatency(mCallList.contains(2) ? testConfig.isCheck() : testConfig.isUnCheck());

            Log.d(TAG, App.Function()+ ", address " + testConfig.getAddress() + ", speedTestPort " + testConfig.getSpeedTestPort() + ", latencyTestPort " + testConfig.getLatencyTestPort() + ", isDl " + testConfig.isDL() + ", isUl " + testConfig.isUL() + ", isLatency " + testConfig.isLatency());

            TestControl.instance.sendTestConfig(testConfig);
        }

    }

    /**
     * Sets TRAFFIC_STATE first; onReleaseStart reads it to decide whether an HTTP call really
     * reached traffic.
     */
    protected void TrafficStart() {
        Log.d(TAG, App.Function()+ ", ...");

        mCallState = TRAFFIC_STATE;

        switch (mCurrentCall) {
            case 0:
                stopTSTimer();
                TestControl.instance.sendDownloadStart();
                break;
            case 1:
                stopTSTimer();
                TestControl.instance.sendUploadStart();
                break;
            case 2:
                TestControl.instance.sendPingStart();
                break;
        }

        if (mCurrentCall == 2) {
            mLatencyCall.TrafficStart();
        }

        // The network type is sampled once, one second into traffic, and the last sample of the
        // run is what the history row records.
        Timer trafficTimer = new Timer();
        trafficTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                trafficNetType = getNetworkType(mActivity);
            }
        },
                1000);
    }

    /**
     * Reads the target and port from CollectDeviceInfo on each call, builds a fresh HttpTest for
     * the current call, and runs execute on its own thread so the caller returns at once.
     */
    private void StartHttpTest() {
        Log.d(TAG, App.Function()+ ", ...");
        mTarget = getServer();
        mTargetName = getServerName();
        mPort = getSpeedTestPort();

        if (mCurrentCall == 0) {
            mHTTPDownloadTest = new HttpTest("downstream");
            mHTTPDownloadTest.setTarget(mTarget);
            mHTTPDownloadTest.setPort(mPort);
            mHTTPDownloadTest.setWarmupMaxTime(2000);
            mHTTPDownloadTest.setWarmupMaxBytes(1073741824);
            mHTTPDownloadTest.setBufferSize(AutoSpeedTestCall.BUFFER_SIZE);
            // The transfer limits are the same for both directions; only download sets a buffer
            // size and only upload sets chunk and post lengths.
            mHTTPDownloadTest.setTransferMaxTime(20000000);
            mHTTPDownloadTest.setTransferMaxBytes(1000000000);
            mHTTPDownloadTest.setOnEventListener(mOnEventListener);
            mHTTPDownloadTest.setCookie(mCookie);
            // The listener compares this testType with mCurrentCall, so events from an older test
            // object are ignored.
            mHTTPDownloadTest.testType = mCurrentCall;
        } else if (mCurrentCall == 1) {
            mHTTPUploadTest = new HttpTest("upstream");
            mHTTPUploadTest.setTarget(mTarget);
            mHTTPUploadTest.setPort(mPort);
            mHTTPUploadTest.setWarmupMaxTime(2000);
            mHTTPUploadTest.setWarmupMaxBytes(1073741824);
            mHTTPUploadTest.setTransferMaxTime(20000000);
            mHTTPUploadTest.setTransferMaxBytes(1000000000);
            mHTTPUploadTest.setSendDataChunk(AutoSpeedTestCall.SEND_DATA_CHUNK);
            mHTTPUploadTest.setPostDataLenght(AutoSpeedTestCall.POST_DATA_LENGTH);
            mHTTPUploadTest.setOnEventListener(mOnEventListener);
            mHTTPUploadTest.setCookie(mCookie);
            mHTTPUploadTest.testType = mCurrentCall;
        }

        try {
            mHTTPTestThread =
                    new Thread(
                            new Runnable() {
                                public void run() {
                                    // mCurrentCall is read when the thread runs, not when it was
                                    // created.
                                    if (mCurrentCall == 0) {
                                        if (mHTTPDownloadTest != null) {
                                            mHTTPDownloadTest.execute();
                                        }
                                    } else if (mCurrentCall == 1) {
                                        if (mHTTPUploadTest != null) {
                                            mHTTPUploadTest.execute();
                                        }
                                    }
                                }
                            },
                            "HTTPTest Thread");
            mHTTPTestThread.start();
        } catch (Throwable tr) {
        }
    }

    /**
     * Stops chart updates from the HTTP test before release; for latency it ends LatencyCall's
     * traffic first.
     */
    protected void TrafficEnd() {
        Log.d(TAG, App.Function()+ ", ...");

        if (mCurrentCall == 0) {
            mHTTPDownloadTest.mSendChartDataEnable = false;
        } else if (mCurrentCall == 1) {
            mHTTPUploadTest.mSendChartDataEnable = false;
        } else if (mCurrentCall == 2) {
            if (mLatencyCall != null) {
                mLatencyCall.TrafficEnd();
            }
        }
        ReleaseStart();
    }

    boolean upSuccess = true;
    boolean dnSuccess = true;
    boolean pingSuccess = true;

    /**
     * Reached from normal end, timeouts, errors, user end, queue failure and failed activation, so
     * it can run more than once for the same call; the failure flags are only ever cleared to
     * false here, and Start sets them back to true for the next run.
     */
    protected void ReleaseStart() {
        Log.d(TAG, App.Function() + ", ...");

        // Download and upload can only clear their flag here; a call whose test object is null
        // counts as failed.
        boolean isSuccessful = false;

        switch (mCurrentCall) {
            case 0:
                if (mHTTPDownloadTest != null && mHTTPDownloadTest.isSuccessful()) {
                    isSuccessful = true;
                }

                if (!isSuccessful) {
                    dnSuccess = false;
                }
                break;
            case 1:
                if (mHTTPUploadTest != null && mHTTPUploadTest.isSuccessful()) {
                    isSuccessful = true;
                }

                if (!isSuccessful) {
                    upSuccess = false;
                }
                break;
            case 2:
                if (mLatencyCall != null) {
                    mLatencyCall.ReleaseStart(mTimout);
                }
                // pingSuccess takes LatencyCall's result directly, so it can become true again on
                // a later release.
                pingSuccess = mLatencyCall.isSuccessful();

                Log.d("e2two", "send ping result issuccessful : " + pingSuccess);

                // RTT values are divided by 1e6 and rounded like onPing; jitter and loss are only
                // rounded.
                TestControl.instance.sendPingResult(valueTo2Dec(mLatencyCall.minimum / 1e6),
                        valueTo2Dec(mLatencyCall.average / 1e6),
                        valueTo2Dec(mLatencyCall.getJitter()),
                        valueTo2Dec(mLatencyCall.getLoss()),
                        pingSuccess);
                break;
        }

        // Set after the success check; the worker loop picks this up on its next 10 ms pass.
        mCallState = RELEASE_STATE;

        // HTTP calls release on a separate thread that sets releaseEnd; the latency call instead
        // tells the listener the test has ended.
        if (mCurrentCall == 0 || mCurrentCall == 1) {

            HTTPSpeedTestRelease();
        }

        if (mCurrentCall == 2) {
            Log.d(TAG, App.Function() + ", ---------------- Test End -----------------");
            if (AutoSpeedTestCall.this.mInfoListener != null) {
                AutoSpeedTestCall.this.mInfoListener.ExitTest();
            }
        }

    }

    /**
     * Interrupts the HTTP thread, waits one second and, if the test still reports active, makes it
     * set its result. It then sets releaseEnd, which the worker loop waits for.
     */
    private void HTTPSpeedTestRelease() {
        new Thread(() -> {
            Log.d(TAG, "HTTP Speed Test release start");
            if (mCurrentCall == 0) {
                if (mHTTPTestThread != null && !mHTTPTestThread.isInterrupted()) {
                    mHTTPTestThread.interrupt();
                }
                SystemClock.sleep(1000);
                if (mHTTPDownloadTest != null && mHTTPDownloadTest.isActiveTest.get()) {
                    Log.d(TAG, "Forcely set result(download)");
                    mHTTPDownloadTest.setResult();
                }
            } else if (mCurrentCall == 1)  {
                if (mHTTPTestThread != null && !mHTTPTestThread.isInterrupted()) {
                    mHTTPTestThread.interrupt();
                }
                SystemClock.sleep(1000);
                if (mHTTPUploadTest != null && mHTTPUploadTest.isActiveTest.get()) {
                    Log.d(TAG, "Forcely set result(upload)");
                    mHTTPUploadTest.setResult();
                }
            }
            releaseEnd = true;
            Log.d(TAG, "HTTP Speed Test release end");

        }).start();
    }

    /**
     * Cleans up the current call: it reads the JSON result unless the queue did not respond,
     * detaches the listener, drops the test object and cancels the per-call timeout.
     */
    protected void CallEnd() {
        Log.d(TAG, App.Function()+ ", ...");

        switch (mCurrentCall) {
            case 0:
                if (mHTTPDownloadTest != null) {
                    CallEndLog();
                    if (!isNotResponse) {
                        mHTTPDownloadTest.getJSONResult();
                    }
                    mHTTPDownloadTest.setOnEventListener(null);
                    mHTTPDownloadTest = null;
                }
                break;
            case 1:
                if (mHTTPUploadTest != null) {
                    CallEndLog();
                    if (!isNotResponse) {
                        mHTTPUploadTest.getJSONResult();
                    }
                    mHTTPUploadTest.setOnEventListener(null);
                    mHTTPUploadTest = null;
                }
                break;
            case 2:
                if (mLatencyCall != null) {
                    if (!isNotResponse) {
                        mLatencyCall.CallEnd();
                        mLatencyCall.getJSONResult();
                    }
                    mLatencyCall.setOnTestEventListener(null);
                    mLatencyCall = null;
                }
                break;
        }
        isNotResponse = false;

        if (mTimeOutCheckTask != null) {
            mTimeOutCheckTask.cancel();
            mTimeOutCheckTask = null;
        }
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
    }

    /**
     * Marks the run as ended, force-stops every test object that exists and releases the current
     * call; the worker then stops after that release and takes the cancel path.
     */
    public void EndByUser(int type, int gpsStatus, String imsi) {
        endByUser = true;
        if (mHTTPDownloadTest != null) {
            mHTTPDownloadTest.forceStop();
        }
        if (mHTTPUploadTest != null) {
            mHTTPUploadTest.forceStop();
        }
        if (mLatencyCall != null) {
            mLatencyCall.forceStop();
        }

        Log.d(TAG, App.Function()+ ", ...");
        ReleaseStart();
        if (mTimeOutCheckTask != null) {
            mTimeOutCheckTask.cancel();
            mTimeOutCheckTask = null;
        }
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
    }

    /**
     * Runs on the handler thread after the queue gives no response; it ends the run the same way a
     * user stop does, but tells the listener first.
     */
    protected void NotResponseSetupFail() {
        Log.d(TAG, App.Function()+ ", ...");
        endByUser = true;
        if (AutoSpeedTestCall.this.mInfoListener != null) {
            AutoSpeedTestCall.this.mInfoListener.onQueueNotResponse();
        }
        ReleaseStart();
    }

    /**
     * Cancels the queue first, then ends the run as a user stop.
     */
    public void waitQueueCancel() {
        if (mWaitQueue != null) {
            mWaitQueue.cancel();
        }

        EndByUser(0, 0, null);
    }

    /**
     * These getters read the CollectDeviceInfo singleton on every call, so each HTTP test and the
     * test config use the values current at that moment.
     */
    protected String getServer() {
        return CollectDeviceInfo.getInstance().bestAddress;
    }

    protected String getServerName() {
        return CollectDeviceInfo.getInstance().bestTarget;
    }

    protected int getLatencyPort() {
        return CollectDeviceInfo.getInstance().latencyPort;
    }

    protected int getSpeedTestPort() {
        return CollectDeviceInfo.getInstance().speedTestPort;
    }
    /**
     * Calls come from several threads: StartDownload and onResult from the worker, ConnectingDone
     * and onQueueNotResponse from the wait-queue handler thread, and speed updates from test
     * callbacks.
     */
    public interface onInfoListener {
        void StartDownload();
        void StartUpload();
        void StartLatency();
        void ConnectingDone();
        void getAverageSpeed(double speed, int type);
        void UpdateSpeed(double speed);
        void UpdateLatency(double rtt, double jitter, double loss);
        void ExitTest();

        void CsvWriteDone(String fileName);

        void onResult(boolean dnSuccess, boolean upSuccess, boolean pingSuccess);

        void onQueueNotResponse();

        void onInnoSpeedTestFailedActivate();
    }

    public void setOnInfoListener(onInfoListener listener) {
        mInfoListener = listener;
    }

    /**
     * Reached from SetupStart when a bestTarget is already known, or from the activation success
     * callback.
     */
    public void onInnoSpeedTestActivated() {
        Log.d(TAG, App.Function() +", ....");
        // Only the first call after a reset creates a WaitQueue and starts it; its port is a
        // setting with 8000 as the default. Replies come back on mWaitingQueueHandler.
        if (mWaitQueueCheck) {
            Log.d("[Debug/WaitQueue]", "CollectDeviceInfo.getInstance().bestAddress : " + CollectDeviceInfo.getInstance().bestAddress);
            int port = mActivity.getSharedPreferences(PREF_WAIT_QUEUE, Context.MODE_PRIVATE).getInt(PREF_WAIT_QUEUE_PORT, 8000);
            mWaitQueue = new WaitQueue(CollectDeviceInfo.getInstance().bestAddress, port);
            mWaitQueue.check(mWaitingQueueHandler);
            mWaitQueueCheck = false;
        }
    }

    /**
     * Ends the run like a user stop, telling the listener before releasing the current call.
     */
    public void onInnoSpeedTestFailedActivate() {
        Log.d(TAG, App.Function() + ", ...");

        endByUser = true;

        if (AutoSpeedTestCall.this.mInfoListener != null) {
            AutoSpeedTestCall.this.mInfoListener.onInnoSpeedTestFailedActivate();
        }
        ReleaseStart();
    }
    /**
     * Number of calls selected by the constructor's mask; IdleStart uses it to spot the first call
     * of a run.
     */
    private int mNumOfCallset;
    private void CallEndLog() {
    }
    private void ReleaseStartLog() {
    }

    /**
     * Fires the timeout at most once, guarded by mTimout: with mTimeoutStartTime 10,000 and an
     * elapsed clock of 15,000, the 5000 ms limit is reached. It force-stops the HTTP test,
     * releases and cancels its own timer.
     */
    private class TimeOutCheckTask extends TimerTask
    {
        public void run()
        {
            if (!mTimout && mMaxCallTime <= SystemClock.elapsedRealtime() - mTimeoutStartTime) {
                mTimout = true;


                if (mCurrentCall == 0) {
                    if (mHTTPDownloadTest != null) {
                        mHTTPDownloadTest.forceStop();
                    }
                } else if (mCurrentCall == 1) {
                    if (mHTTPUploadTest != null) {
                        mHTTPUploadTest.forceStop();
                    }
                }

                Log.d(TAG, App.Function() + ", ...");
                ReleaseStart();
                if (mTimeOutCheckTask != null) {
                    mTimeOutCheckTask.cancel();
                    mTimeOutCheckTask = null;
                }
                if (mTimeoutTimer != null) {
                    mTimeoutTimer.cancel();
                    mTimeoutTimer = null;
                }
            }
        }
    }

    /**
     * Connected Wi-Fi or WiMAX gives "WIFI". Otherwise NR is checked first from SIM slot 0's
     * service state, then the slot's network type is mapped; IWLAN is reported as "LTE" and
     * unlisted types as "Unknown".
     */
    public static String getNetworkType(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_WIMAX)
                && info.isConnected()
        ) {
            return "WIFI";
        } else {
            if (isNRConnected(DualSIMManager.getTelephonyManager(0))) {
                return "NR";
            }

            int networkType = DualSIMManager.getNetworkType(0);
            switch(networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "WCDMA";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "CDMA";
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "TD-SCDMA";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "LTE";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "NR";
                default:
                    return "Unknown";
            }
        }
    }


    /**
     * Calls getServiceState by reflection and searches its string form for one of three NR
     * markers; any exception, including a null service state, gives false.
     */
    public static boolean isNRConnected(TelephonyManager telephonyManager) {
        try {
            boolean isConnected5G = false;
            String signalInfo53 = "";

            // ServiceState is read through reflection
            Class<?> telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
            signalInfo53 = telephonyManagerClass.getDeclaredMethod("getServiceState").invoke(telephonyManager).toString();

            if (signalInfo53.contains("nrState=CONNECTED") || signalInfo53.contains("nsaState=5") || (signalInfo53.contains("EnDc=true") && signalInfo53.contains("5G Allocated=true"))) {
                isConnected5G = true;
            } else {
                isConnected5G = false;
            }
            return isConnected5G;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private LogUploadSftp sftpLogUpload;

    /**
     * "Success" only when download, upload and ping flags are all true; a call left out of the
     * mask keeps its flag's current value.
     */
    public String getResult() {
        Log.d(TAG, "getResult : " + (dnSuccess && upSuccess && pingSuccess));

        return (dnSuccess && upSuccess && pingSuccess) ? "Success" : "Fail";
    }

    /**
     * Rounds to two decimals by scaling by 100: 3.14159 becomes 314.159, rounds to 314 and returns
     * 3.14.
     */
    public double valueTo2Dec(double value) {
        return Math.round(value * 100) / 100.0;
    }
}

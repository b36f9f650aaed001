/*
 * Plays a YouTube video in a WebView through a local HTML page and turns the player's JavaScript
 * callbacks into streaming measurements for a YoutubeListener. After construction, init resets the
 * playback flags and writes a sized HTML file, setWebView configures the WebView and registers
 * WebAppInterface under the name Android, and youtubeLoadUrl loads the bundled page. The page then
 * calls back: onCued starts byte counting, onPlayerReady starts a one-second poll on the main
 * looper, and onBuffering and onPlaying time the start delay and rebuffering. ThroughputTimerTask
 * adds up device-wide received bytes between polls into mTotalBytes, while the loaded fraction and
 * play position give percent figures. videoStop ends the poll and blanks the page.
 */
package com.alvivo.speedtest.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvivo.speedtest.R;
import com.alvivo.speedtest.YoutubeInfo;
import com.alvivo.speedtest.listenr.YoutubeListener;
import com.alvivo.speedtest.vqml.VQMLTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * init resets only the start and rebuffering flags; counters such as mBufferingCount,
 * mRebufferingTime and mDownloadRate start at zero only from field defaults, so they accumulate
 * across runs of the same instance.
 */
public class YouTubeAPICall {

    String TAG = "[DBG/APICALL]";

    // Call Type
    public int CALLTYPE_YOUTUBE = 10;
    /**
     * Starts at 0 and is set to CALLTYPE_YOUTUBE, which is 10, by the constructor.
     */
    public int mCallType = 0;

    /**
     * Bytes counted in the latest ThroughputTimerTask pass; set back to zero after each pass is
     * added to mBytesIn.
     */
    private long mBytesInThreshold = 0;
    /**
     * Running total of received bytes over all passes; ThroughputTimerTask.init does not clear it,
     * and each pass copies it to mTotalBytes.
     */
    private long mBytesIn = 0;

    // Instance
    Context context;
    Activity activity;

    // Webview
    protected RemoteWebView mRemoteWebView;
    private WebView mWebView;
    private WindowManager mWindowManager;
    private WebSettings mWebSettings;
    /**
     * setWebView registers a separate new WebAppInterface with the WebView; both instances act on
     * this same outer object's fields.
     */
    public WebAppInterface mWebAppInterface = new WebAppInterface();

    private YoutubeListener listener;
    /**
     * Width and height come from webviewSizeSetup, which fills the 16:9 default only while both
     * are still zero.
     */
    private int mWebViewWidth, mWebViewHeight, mWebViewPositionTop, mWebViewPostionLeft;
    private int mRatio;

    // check time
    private long mServiceAccessStartTime = 0; // stat

    long beforePacket = 0;
    long afterPacket = 0;

    YoutubeInfo youtubeinfo;

    // throughput timer task
    private ThroughputTimerTask mThroughputTimerTask;
    long totalBytes;

    /**
     * BUFFERING time
     */
    public int mMinBufferingTime;
    /**
     * Longest and shortest single rebuffering spans in milliseconds; a minimum of 0 means none is
     * recorded yet, so the first span always becomes the minimum.
     */
    public int mMaxBufferingTime;
    /**
     * mBufferingTime sums every rebuffering span in ms and mBufferingCount counts them, whether or
     * not the start delay is known.
     */
    public int mBufferingTime;
    public int mBufferingCount;

    /**
     * Counters for short, medium and long rebuffering spans, filled by onPlaying.
     */
    public int mBufferingZeroCount;
    public int mBufferingOneCount;
    public int mBufferingTwoCount;

    /**
     * REBUFFERING TIME
     */
    public double mRebufferingTime;
    /**
     * mRebufferingTime is in seconds and only takes spans that follow a positive start delay;
     * mRebufferingCount counts those same spans.
     */
    public int mRebufferingCount;


    /**
     * streaming info playtime
     */
    public double mStreamingServiceAccessTime;
    /**
     * In seconds; the access time runs from the page load request to the cue event, the start
     * delay from the first buffering event to the first playing event.
     */
    public double mStreamingReproductionStartDelay;
    public double mStreamingUrlGetTime;

    /**
     * Youtube Call Result
     */
    public int mBufferedBytes;
    /**
     * Copied from mBytesIn on each counted pass and reported next to the loaded percentage.
     */
    public long mTotalBytes;
    /**
     * mDownloadRate is the highest loaded percent seen so far and is never lowered within an
     * instance; mReceivedBytesRate mirrors it.
     */
    public int mDownloadRate;
    public int mReceivedBytesRate;
    public int mBufferedBytesRate;
    /**
     * mPlayRate is the percent of the fixed video length already played; mBufferedBytesRate is
     * loaded percent minus played percent, floored at 0.
     */
    public int mPlayRate;
    public String mResolution;
    public String mVideoQuality;
    public float mPlayedTime;

    /**
     * Youtube status
     */
    // media quality
    private String mMediaQuality = "Default";

    /**
     * Set by the first onPlaying; before it, buffering counts toward the start delay, and after it
     * buffering counts as rebuffering.
     */
    private boolean mFirstPlay = false;

    /**
     * mFirstBufferingTime uses -1 for "not seen yet"; mPreBufferingTime holds when the latest
     * rebuffering span began.
     */
    private long mFirstBufferingTime, mPreBufferingTime;
    public long mInitialLoadingTime;

    /**
     * True from a buffering event after the first play until the next onPlaying.
     */
    private boolean isReBuffering = false;

    /**
     * Only ever assigned false here; when true, setHTMLfile writes the rotated fixed-size layout.
     */
    private boolean fullscreenMode = false;
    /**
     * Video id passed into the generated page by htmlSetup.
     */
    private String playVideoId = "nrSpl9ITZSk";

    /**
     * Multi mode index
     */
    protected int mMultiSessionIndex = 0;

    /**
     * For Throughput
     */
    private static final int THROUGHPUT_PERIOD = 500; // milli seconds

    /**
     * Page template whose three %s slots take the video id, width and height for
     * StartMeasurementHttps; after String.format the %% in the style becomes a single percent
     * sign, giving a width of 100%.
     */
    public static final String YOUTUBE_HTML
            = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "</head>\n" +
            "\t<body bgcolor=\"black\" leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
            "\t\t\n" +
            "\t<div align=\"top\" style=\"background:#000000;padding : 0px 0px 0px 0px; width : 100%%, height: 70vh;\" id=\"playerDiv\"></div>\n" +
            "\t\n" +
            "    <script src=\"youtube_api.js\"></script>\n" +
            "\t\n" +
            "\t<script>\n" +
            "\t\tStartMeasurementHttps('%s', '%s', '%s');\n" +
            "\t</script>\n" +
            "\t\n" +
            "\t</body>\n" +
            "</html>";


    /**
     * Same template, but the player div is rotated 90 degrees and padded for a sideways
     * full-screen layout.
     */
    public static final String YOUTUBE_HTML_FULLSCREEN2
            = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "</head>\n" +
            "\t<body bgcolor=\"black\" leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
            "\t\t\n" +
            "\t<div align=\"left\" style=\"background:#000000; padding: 1050px 0px 200px 0px; transform: rotateZ(90deg);\" id=\"playerDiv\"></div>\n" +
            "\t\n" +
            "    <script src=\"youtube_api.js\"></script>\n" +
            "\t\n" +
            "\t<script>\n" +
            "\t\tStartMeasurementHttps('%s', '%s', '%s');\n" +
            "\t</script>\n" +
            "\t\n" +
            "\t</body>\n" +
            "</html>";


    // TODO: 안씀.
    public class CallResult {
        public int mDownloadRate = 0;
        public int mReceivedBytesRate = 0;
        public int mCallType = 0;
    }

    // resolution table
    private static String RESOLUTION_TABLE[][] = {
            {"320x240", "320x240"},
            {"640x360", "480x360"},
            {"854x480", "640x480"},
            {"1280x720", "960x720"},
            {"1920x1080", "1440x1080"},
            {"2560x1440", "2560x1440"},
            {"3840x2160", "3840x2160"},
            {"", ""}
    };

    // init
    public YouTubeAPICall(Context context, Activity activity, YoutubeListener listener, YoutubeInfo youtubeinfo) {
        // Only stores collaborators; no view or file work happens until init and setWebView run.
        this.context = context;
        this.activity = activity;

        this.youtubeinfo = youtubeinfo;
        this.listener = listener;
        mCallType = CALLTYPE_YOUTUBE;

        fullscreenMode = false;
    }

    /**
     * Must run before the player sends events, because it sets mFirstBufferingTime to -1. With the
     * field's default of 0, onBuffering would treat every event as a later one, and the start
     * delay would be measured from time 0.
     */
    public void init() {
        mServiceAccessStartTime = 0;
        // With the task dropped, the poll loop skips byte counting until onCued builds a new one.
        mThroughputTimerTask = null;

        mFirstPlay = false;
        mFirstBufferingTime = -1;
        isReBuffering = false;

        // The webview size fields are set before the HTML file is written, although htmlSetup
        // itself uses the real display size.
        webviewSizeSetup(false);
        Log.d("[DBG/Youtube]", "Enter Init");
        htmlSetup();
    }


    //widthFlags == true : ActionBarSize 있을 경우.
    public void webviewSizeSetup(boolean widthFlags) {
        // Only the first call fills the default size, a 16:9 shape from the screen width that
        // divides before it multiplies: 1080 px wide gives 1080/16 = 67, then 67*9 = 603 px high.
        if (mWebViewWidth == 0 && mWebViewHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mWebViewWidth = metrics.widthPixels;
            mWebViewHeight = metrics.widthPixels / 16 * 9;
        }

        // The full-screen request overrides the 16:9 values with the window height plus the
        // theme's action bar height.
        if (widthFlags == true) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            TypedValue tv = new TypedValue();
            // Only index 0, the platform action bar size, feeds the height; getDimension returns
            // -1 when the attribute is not defined.
            TypedArray typedArray = activity.obtainStyledAttributes(tv.data,
                    new int[]{android.R.attr.actionBarSize, R.attr.actionBarSize});
            float ax1 = typedArray.getDimension(0, -1f);
            float ax2 = typedArray.getDimension(1, -1f);
            int actionBarSize = (int) ax1;

            mWebViewWidth = metrics.widthPixels;
            mWebViewHeight = metrics.heightPixels + actionBarSize;
        }
    }


    /**
     * Takes the page's player size from the physical display and writes the HTML file through
     * setHTMLfile.
     */
    public void htmlSetup() {
        Log.d("[DBG/Youtube]", "Enter htmlSetup");

        int width;
        int height;

        // getRealMetrics counts the system bars in the size; the older Display getters used below
        // API 20 leave them out.
        if (Build.VERSION.SDK_INT > 19) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            Log.d("[DBG/Youtube]", "htmlWidth : " + width + " htmlHeight : " + height);
        } else {
            Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
        }

        int mWidth = width;
        // 16:9 height, multiplying first: a width of 1080 gives 1080*9/16 = 607.
        int mHeight = mWidth * 9 / 16;

        // mRatio is 0 only when that height is exactly 9, meaning a width of 16 or 17 pixels; any
        // other width gives 1.
        if (mHeight == 9)
            mRatio = 0;
        else
            mRatio = 1;

        setHTMLfile(playVideoId, String.valueOf(mWidth), String.valueOf(mHeight));
    }

    /**
     * Fills the page template with the video id and size and writes it as YouTube.html in a folder
     * under external storage, replacing any earlier copy.
     */
    public void setHTMLfile(String playVideoId, String mWidth, String mHeight) {
        // Aspose
        String ORIGIN_HTML_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/YoutubeAPI/YouTube.html";
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + File.separator + "Aspose"); /**디렉토리 경로 설정**/

        String mPath = null;
        try {
            // On IOException, mPath stays null and the file path below is built from that.
            mPath = myDir.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Locale.US keeps the formatting independent of the device locale; the arguments are
        // strings, so only the %% escape and the three %s slots take effect.
        String html = String.format(Locale.US, "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "</head>\n" +
                        "\t<body bgcolor=\"black\" leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
                        "\t\t\n" +
                        "\t<div align=\"top\" style=\"background:#000000;padding : 0px 0px 0px 0px; width : 100%%, height: 70vh;\" id=\"playerDiv\"></div>\n" +
                        "\t\n" +
                        "    <script src=\"youtube_api.js\"></script>\n" +
                        "\t\n" +
                        "\t<script>\n" +
                        "\t\tStartMeasurementHttps('%s', '%s', '%s');\n" +
                        "\t</script>\n" +
                        "\t\n" +
                        "\t</body>\n" +
                        "</html>",
                playVideoId, mWidth, mHeight);

        // TODO: 플레이어 전체화면 설정
        if (fullscreenMode) {
            // Full-screen ignores the passed size and uses the fixed values 1996 and 1050.
            html =
                    String.format(Locale.US, "<!DOCTYPE html>\n" +
                                    "<html>\n" +
                                    "<head>\n" +
                                    "</head>\n" +
                                    "\t<body bgcolor=\"black\" leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
                                    "\t\t\n" +
                                    "\t<div align=\"left\" style=\"background:#000000; padding: 1050px 0px 200px 0px; transform: rotateZ(90deg);\" id=\"playerDiv\"></div>\n" +
                                    "\t\n" +
                                    "    <script src=\"youtube_api.js\"></script>\n" +
                                    "\t\n" +
                                    "\t<script>\n" +
                                    "\t\tStartMeasurementHttps('%s', '%s', '%s');\n" +
                                    "\t</script>\n" +
                                    "\t\n" +
                                    "\t</body>\n" +
                                    "</html>",
                            playVideoId, "1996", "1050");
        }

        // YouTube.html file create
        File file = new File(mPath + File.separator + "YouTube.html");
        // Any existing copy is removed so that createNewFile starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            // getBytes uses the platform default charset, which is UTF-8 on Android; write errors
            // are only logged.
            fOut.write(html.getBytes());
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets up the WebView so the page can run scripts, read local files, autoplay without a tap
     * and call into Java as Android. It has to run before youtubeLoadUrl so these settings apply
     * to the loaded page.
     */
    public void setWebView(WebView webview, WebSettings webSettings, WindowManager windowManager) {
        this.mWebView = webview;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Total device memory in MiB, at 1024*1024 bytes each.
        long totalMemory = memoryInfo.totalMem / (1024 * 1024);


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Without this, WebView waits for a user gesture before the player can start media.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // desktop user agent on devices with enough memory
        if (totalMemory > 2000 && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            // Because && binds tighter than ||, this runs on Lollipop or later with more than 2000
            // MiB, and on every earlier version; other devices keep the default agent.
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.107 Safari/537.36");
        }


        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Page scripts reach the @JavascriptInterface methods as Android.name; WebView delivers
        // those calls on a background thread, not the main thread.
        mWebView.addJavascriptInterface(new WebAppInterface(), "Android");
        mWindowManager = windowManager;

        mWebSettings = webSettings;
        // The passed-in settings are replaced by the WebView's own, so the webSettings argument
        // has no lasting effect.
        mWebSettings = mWebView.getSettings();
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        // These later calls leave both scroll bars off and override the earlier vertical true.
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.setVerticalScrollbarOverlay(true);

        // The value is a percent, so the page starts at its natural size.
        mWebView.setInitialScale(100);    // default 100%
    }


    private Thread youtubeThread = null;

    /**
     * Runs the one-second poll on the main thread, where WebView calls must be made; currentVideo
     * and videoStop both clear all of its callbacks.
     */
    private final Handler mCurrentVideoHandler = new Handler(Looper.getMainLooper());

    /**
     * Waits one second off the main thread, then starts the access clock and has the WebView load
     * the bundled page on its own thread; getBeforePacket stops the clock when the player cues.
     */
    public void youtubeLoadUrl() {
        youtubeThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt only cuts the wait short; the load still goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("[DBG/Webview]", "Thread fail " + e.toString());
                    e.printStackTrace();
                }

                try {
                    // Set on the worker before the post, so the access time includes the delay
                    // until the UI thread runs the load.
                    mServiceAccessStartTime = System.currentTimeMillis();
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            final String urlString = "file:///android_asset/www/YouTube2.html";
                            mWebView.loadUrl(urlString);
                        }
                    });
                } catch (Exception e) {
                    Log.e("[DBG/Webview]", e.toString());
                }
            }
        });
        youtubeThread.start();
    }

    /**
     * Starts a self-repeating main-looper task that asks the page for play time and loaded
     * fraction every second and runs one byte-counting pass each time.
     */
    public void currentVideo() {
        // Passing null clears every pending runnable on this handler, including the queued repeat
        // of an older loop.
        mCurrentVideoHandler.removeCallbacksAndMessages(null);
        mCurrentVideoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // javascript: URLs run page functions without navigating; WebAppInterface has
                    // matching getCurrentTime and getVideoLoadedFraction methods that take the
                    // values.
                    mWebView.loadUrl("javascript:getCurrentTime()");
                    mWebView.loadUrl("javascript:getVideoLoadedFraction()");

                    // The task is null after init and videoStop, and before the first cue, so
                    // polling alone does not count bytes.
                    if (mThroughputTimerTask != null)
                        mThroughputTimerTask.doTask();
                } catch (Exception e) {
                    Log.d("[DBG/Webview]", "currentVideo : " + e.toString());
                    e.printStackTrace();
                }
                // Re-posts itself every second until videoStop. Each onPlayerReady replaces any
                // loop already running on the main looper.
                mCurrentVideoHandler.postDelayed(this, 1000);
            }
        }, 0);
    }


    /**
     * Stops playback and swaps in a blank page on the WebView's thread, ends the poll and drops
     * the byte counter; all view work is posted, so any thread can call it.
     */
    public void videoStop() {
        Log.d("[DBG/Webview]", "videoStop before");

        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:StopVideo()");
                    mWebView.loadUrl("file:///android_asset/www/blank.html");
                }
            });
        }

        // Removed on the main looper, where the loop runs, so a pass running at this moment (when
        // the measurement ends on its timer thread) cannot post itself again afterwards.
        mCurrentVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentVideoHandler.removeCallbacksAndMessages(null);
            }
        });
        // With the task gone, a later onCued starts counting again from a fresh baseline.
        mThroughputTimerTask = null;

    }


    /**
     * Runs when the player cues: it blanks the page, reports the service access time in seconds
     * and starts byte counting from the current received-bytes total.
     */
    public void getBeforePacket() {
        Log.d(TAG, "getBeforePacket: ");
        try {
            Log.d(TAG, "run: getBeforePacket loadUrl file:///android_asset/www/blank.html");
            mWebView.loadUrl("javascript:StopVideo()");
            mWebView.loadUrl("file:///android_asset/www/blank.html");

        } catch (Exception e) {
            e.printStackTrace();
        }

        long accesstime = System.currentTimeMillis();
        // Milliseconds to seconds: a load started at 10000 and cued at 12350 gives 2.35. If
        // youtubeLoadUrl never ran, the start is 0 and the result is the whole clock value.
        mStreamingServiceAccessTime = (double) (accesstime - mServiceAccessStartTime) / 1000;
        listener.onServiceAccessTime(mStreamingServiceAccessTime);

        // An existing task is reused. init resets it either way, and this doTask only records the
        // time baseline because the threshold is still 500 ms.
        if (mThroughputTimerTask == null) {
            mThroughputTimerTask = new ThroughputTimerTask();
        }
        mThroughputTimerTask.init();
        mThroughputTimerTask.doTask();
    }


    /**
     * On each quality change, schedules a main-thread check of VQMLTask.Instance.isVQMLEndFlag.
     * While the flag is true, it stops and blanks the page and checks again every second; when the
     * flag is false, the runnable ends without acting.
     */
    public void onVideoQualityChange(String value) {
        // A new Handler is made per call, so several quality changes give several separate checks.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (VQMLTask.Instance.isVQMLEndFlag){
                    try {
                        Log.d(TAG, "run: onVideoQualityChange loadUrl file:///android_asset/www/blank.html");
                        mWebView.loadUrl("javascript:StopVideo()");
                        mWebView.loadUrl("file:///android_asset/www/blank.html");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(this, 1000);
                }
            }
        }, 0);
    }

    /**
     * getTotalRxBytes counts every app's received bytes since boot, so other traffic on the device
     * is included.
     */
    public long getRxBytes() throws RemoteException {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * Turns snapshots of received bytes into per-pass deltas spaced about 500 ms apart; both
     * methods synchronize on the task, so a pass and a reset cannot interleave.
     */
    class ThroughputTimerTask {
        // constant.

        String TAG = "[DBG/ThroughputTimerTask]";

        /**
         * Minimum gap in ms before a pass counts; it is recomputed after each pass and can drop
         * below zero.
         */
        long mThresholdTime = 0;

        /**
         * local variables.
         */
        long preTimeMillis;
        long currentTimeMillis;
        long mTempTime = 0;
        long totalElapsedTime;
        long totalBytes;
        int loggingcount;

        /**
         * These hide the outer fields of the same names, so the task keeps its baseline here.
         */
        long beforePacket = 0;
        long afterPacket = 0;

        long mInstanceThroughputThreshold = 0;
        long mInstanceThroughputBytes = 0;

        /**
         * Once enough time has passed, counts the bytes received since the previous counted pass,
         * adds them to the totals and publishes mTotalBytes.
         */
        public synchronized void doTask() {

            // initial time.
            if (preTimeMillis == 0) {
                // The first call after init only sets the baseline time, which makes its elapsed
                // time 0.
                preTimeMillis = SystemClock.elapsedRealtime();
            }

            // calculate the elapsed time since previous run.
            mTempTime = SystemClock.elapsedRealtime();
            long elapsedTime = mTempTime - preTimeMillis;
            // Not enough passed time since the last run, do nothing and return.
            if (elapsedTime >= mThresholdTime) {
                loggingcount = loggingcount + 1;
                totalElapsedTime = totalElapsedTime + elapsedTime;
                try {

                    afterPacket = getRxBytes();
                } catch (RemoteException e) {
                    Log.d(TAG, "ThroTimerTask Exception : " + e.toString());
                    e.printStackTrace();
                }

                mBytesInThreshold = (afterPacket - beforePacket);
                // A negative delta, such as the counter moving backwards, counts as 0 instead of
                // being subtracted.
                if (mBytesInThreshold < 0) mBytesInThreshold = 0;

                totalBytes = totalBytes + mBytesInThreshold;

                mBytesIn += mBytesInThreshold;
                // The new reading becomes the baseline, so the next pass counts only later bytes.
                beforePacket = afterPacket;
                mBytesInThreshold = 0;

                // because we cannot guarantee perfect THROUGHPUT_PERIOD, we will
                // try to adjust that number.
                mThresholdTime = THROUGHPUT_PERIOD - (totalElapsedTime - (loggingcount * 500));

                // The threshold just set takes the total drift off 500 ms per pass: polls 1000 ms
                // apart give 500-(1000-500) = 0 after the first pass and 500-(2000-1000) = -500
                // after the second, so those polls keep counting. The baseline time then moves to
                // this pass.
                preTimeMillis = mTempTime;


                // mBytesIn is not reset anywhere in this class, so the published total covers
                // every pass since the instance was created.
                mTotalBytes = mBytesIn;
            }
        }

        /**
         * Takes a fresh received-bytes baseline and resets the timing, so the next doTask restarts
         * the 500 ms schedule; the outer mBytesIn is left as it is.
         */
        public synchronized void init() {

            try {
                beforePacket = getRxBytes();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            afterPacket = 0;
            totalElapsedTime = 0;
            totalBytes = 0;
            mThresholdTime = THROUGHPUT_PERIOD; // Default check time.
            preTimeMillis = 0;
            loggingcount = 0;

            mBytesInThreshold = 0;

            mInstanceThroughputThreshold = 0;
            mInstanceThroughputBytes = 0;
        }
    }


    /**
     * Receives player events from the page and updates the outer object's measurement fields and
     * listener.
     */
    public class WebAppInterface {
        private String TAG = "[DBG/YoutubeAPI]";

        /**
         * Player ready starts the once-a-second poll on the main looper.
         */
        @JavascriptInterface
        public void onPlayerReady() {
            Log.d(TAG, "onPlayerReady: ");
            currentVideo();
        }

        @JavascriptInterface
        public void onPlayEnd() {
            Log.d(TAG, "onPlayEnd: ");
        }

        /**
         * The first playing event closes the start delay measured from the first buffering event;
         * later ones close a rebuffering span if one is open.
         */
        @JavascriptInterface
        public void onPlaying() {
            Log.d(TAG, "onPlaying: ");
            if (!mFirstPlay) {
                mFirstPlay = true;

                // Buffering at 10000 ms and playing at 11800 ms give a delay of 1.8 s; dividing by
                // 1000.0 keeps the fraction.
                mStreamingReproductionStartDelay = (System.currentTimeMillis() - mFirstBufferingTime) / 1000.0;
                listener.onReproductionStartDelay(mStreamingReproductionStartDelay);
            } else {
                if (isReBuffering) {
                    // for buffering time
                    Log.d(TAG, "Buffering End");
                    long rebuffering_time;
                    long curBufferingTime = System.currentTimeMillis();
                    rebuffering_time = curBufferingTime - mPreBufferingTime;

                    // Only spans after a positive start delay, with a recorded start, add to the
                    // seconds total; the ms counters below take every span.
                    if (mStreamingReproductionStartDelay > 0 && mPreBufferingTime > 0) {
                        mRebufferingTime += (double) rebuffering_time / 1000;        /**Calculating m Rebuffering time**/
                        mRebufferingCount = mRebufferingCount + 1;

                        if (rebuffering_time > mMaxBufferingTime) {
                            mMaxBufferingTime = (int) rebuffering_time;
                        }

                        if (mMinBufferingTime == 0 || rebuffering_time < mMinBufferingTime) {
                            mMinBufferingTime = (int) rebuffering_time;
                        }
                    }

                    mBufferingCount = mBufferingCount + 1;
                    mBufferingTime = mBufferingTime + (int) rebuffering_time;
                    Log.d(TAG, "Buffering Count : " + mBufferingCount + " Time : " + mBufferingTime);

                    // Min and max are checked again here, so spans left out above still update
                    // them.
                    if (mMinBufferingTime == 0 || mMinBufferingTime > rebuffering_time) {
                        mMinBufferingTime = (int) rebuffering_time;
                    }

                    if (mMaxBufferingTime < rebuffering_time) {
                        mMaxBufferingTime = (int) rebuffering_time;
                    }

                    // The buckets compare milliseconds against 3 and 6 seconds.
                    if (rebuffering_time <= 3000) {
                        // A 2500 ms span lands here, 4500 ms in the middle bucket and 7000 ms in
                        // the last.
                        mBufferingZeroCount++;
                    } else {
                        if (rebuffering_time <= 6000) {
                            mBufferingOneCount++;
                        } else {
                            mBufferingTwoCount++;
                        }
                    }
                }
                // Cleared on every later playing event, whether or not a span was open.
                isReBuffering = false;
            }
        }

        @JavascriptInterface
        public void onPaused() {
            Log.d(TAG, "onPaused: ");
        }

        /**
         * The first buffering event after init starts the start-delay clock. Further buffering
         * before the first play is ignored, and buffering after it opens a rebuffering span.
         */
        @JavascriptInterface
        public void onBuffering() {
            Log.d(TAG, "onBuffering: ");
            if (mFirstBufferingTime == -1) {
                mFirstBufferingTime = System.currentTimeMillis();
            } else {
                if (mFirstPlay) {
                    Log.d(TAG, "Buffering Start");
                    isReBuffering = true;
                    mPreBufferingTime = System.currentTimeMillis();
                }
            }
        }

        /**
         * The logged beforePacket is the outer field, not the task's baseline.
         */
        @JavascriptInterface
        public void onCued() {
            getBeforePacket();
            Log.d(TAG, "onCued: beforeVal : " + beforePacket);
        }

        @JavascriptInterface
        public void onPlayError(int errorCode) {
            Log.d(TAG, "onPlayError: " + " Error code : " + String.valueOf(errorCode));
        }

        @JavascriptInterface
        public void onScaled(String scale) {
            Log.d(TAG, "onScaled: "+ scale);
        }

        /**
         * Passes the quality string to the listener, then schedules the end-flag check.
         */
        @JavascriptInterface
        public void onPlayerQualityChange(String quality) {
            Log.d(TAG, "onPlayerQualityChange: "+ quality);
            listener.onQuality(quality);
            onVideoQualityChange(quality);
        }

        @JavascriptInterface
        public void showVideoInfo(String colorInfo) {
            Log.d(TAG, "showVideoInfo: " + colorInfo);
        }

        /**
         * Converts the play position in seconds into a percent of the 507 s video and sets it
         * against the loaded percent: at 253.5 s play is 50, and with 70 loaded the buffered
         * figure is 20.
         */
        @JavascriptInterface
        public void getCurrentTime(String str) {
            float itime = Float.parseFloat(str);
            mPlayedTime = itime;
            int playerTime = 507;   // video length in seconds : 8m 27s
            // The int cast truncates: 100 s gives 19.72, stored as 19.
            mPlayRate = (int) (itime / playerTime * 100);
            mBufferedBytesRate = mDownloadRate - mPlayRate;

            if (mBufferedBytesRate < 0) mBufferedBytesRate = 0;

            listener.onBufferedBytesRate(mBufferedBytesRate);
            // The summary is seconds with one decimal, a slash, then the count, such as 3.5/2.
            listener.onRebuffering(String.format(Locale.US, "%.1f", mRebufferingTime) + "/" + String.format("%d", mRebufferingCount));
        }

        /**
         * Turns the loaded fraction, 0 to 1, into a whole percent, keeps the highest seen, and
         * reports it with the byte total as percent/bytes.
         */
        @JavascriptInterface
        public void getVideoLoadedFraction(float val) throws RemoteException {
            Log.d(TAG, "getVideoLoadedFraction: " + String.format(Locale.getDefault(), " Value : %.3f", val) + " VQMLFlag :" + VQMLTask.Instance.isVQMLEndFlag);
            // Truncation turns 0.734 into 73.
            int value = (int) (val * 100);

            // A lower later reading leaves mDownloadRate unchanged.
            if (value > mDownloadRate)
                mDownloadRate = value;
            mReceivedBytesRate = mDownloadRate;

            listener.onLoadedRateBytes(String.format("%d/%d", mReceivedBytesRate, mTotalBytes));
        }
    }
}

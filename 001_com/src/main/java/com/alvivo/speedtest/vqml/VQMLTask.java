/*
 * Runs a video-quality measurement session as one process-wide singleton. It records the screen in
 * fixed-length clips with HBRecorder, hands each finished clip to a MosCalculatorThread, and turns
 * the returned MOS scores and YouTube metrics into log events and one history CSV row. Calls go in
 * this order: setActivity, which creates the recorder and log writer, then init, setOption and
 * start; start asks for screen-capture permission unless an intent from an earlier grant is kept,
 * and onRecordRequestOK completes that grant. Clips are kept only while traffic mode is on, which
 * setAutoCallTraffic sets, and its timer ends the measurement after 55 seconds.
 */
package com.alvivo.speedtest.vqml;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderCodecInfo;
import com.hbisoft.hbrecorder.HBRecorderListener;
import com.hbisoft.hbrecorder.ResultInfo;
import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.STLocationManager;
import com.alvivo.speedtest.YoutubeInfo;
import com.alvivo.speedtest.result.ExportFile;
import com.alvivo.speedtest.rf.RFLogWriter;
import com.alvivo.speedtest.tests.AutoSpeedTestCall;
import com.alvivo.speedtest.upload.LogUploadSftp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The single constant makes Instance the one shared session, so all state below is shared by every
 * caller and by the HBRecorder, MOS-thread and timer callbacks that reach it.
 */
public enum VQMLTask implements HBRecorderListener {
    Instance;
    public static final String TAG = "[DBG/VQMLTask]";

    /**
     * Event codes passed as the first argument of onEvent: VLOG_CALL_EVENT tags the skip message,
     * VLOG_MARK_GREEN_WHITE the start, stop and calculation messages, and VLOG_MARK_RED the
     * recording-time ticks.
     */
    public static final int VLOG_CALL_EVENT = 1;
    public static final int VLOG_MARK_GREEN_WHITE = 18;
    public static final int VLOG_MARK_RED = 16;
    public static final int VLOG_MARK_YELLOW = 9;

    /**
     * Call index shown in the (call-clip) event labels and passed in ResultInfo; setOption sets
     * it.
     */
    private int callCount = 1;

    private String trafficNetType;
    private Activity activity;

    private HBRecorder hbRecorder;

    private MosCalculatorThread mMosCalculatorThread;

    /**
     * Request code passed to startActivityForResult when asking for screen-capture permission, so
     * the returned result can be matched to this request.
     */
    public static final int SCREEN_RECORD_REQUEST_CODE = 59;

    /**
     * Permission intent from the last granted capture request; while it is non-null,
     * startRecordingScreen reuses it instead of asking again, and stop clears it.
     */
    private Intent mStartIntent = null;

    /**
     * Set false once a clip is queued for MOS calculation; in this class it is only written to the
     * log.
     */
    private boolean isVQMLEnd = true;

    /**
     * Clip length in seconds; it sets the recorder's maximum duration and, with two seconds added,
     * the minimum traffic time left that allows another clip.
     */
    private int videoDuration = 10;
    private boolean saveVideo = false;

    private String baseVideoName = "";

    /**
     * MOS scores in arrival order; start clears the list, and stop treats an empty list as a
     * failed measurement with no history row.
     */
    public ArrayList<Double> mosList;

    private String csvName;

    private boolean isTraffic = false;

    /**
     * Length of the traffic window in milliseconds; init sets it to TRAFFIC_TIME.
     */
    private int trafficTime = 0;

    /**
     * Wall-clock start in milliseconds, used for the history timestamp and the history CSV name.
     */
    private long measureStartTime;

    /**
     * elapsedRealtime when traffic began, so changes to the wall clock do not affect the
     * remaining-time check.
     */
    private long startTime = 0;

    /**
     * True once a clip has started while traffic was on; only then are completed clips kept, and
     * otherwise their files are deleted.
     */
    private boolean recordStartInTraffic = false;

    private RFLogWriter logWriter;

    public static final int RELEASE_TIME = 5000;
    /**
     * setAutoCallTraffic schedules the end of the measurement this many milliseconds after it is
     * called.
     */
    public static final int TRAFFIC_TIME = 55000;

    private String recordingPath = "";
    private String ptlPath = "";

    /**
     * True from start until stop finishes.
     */
    public boolean isRun = false;

    private boolean serviceStarted = false;
    private boolean activityStarted = false;

    /**
     * stopRecording sets it and each HBRecorderOnComplete overwrites it with the recorder's value;
     * when it is set, stop writes a closing YouTube event and clears it.
     */
    public boolean isVQMLEndFlag = false;
    /**
     * stopRecording also sets this flag, which triggers the same closing event; nothing in this
     * class clears it.
     */
    public boolean isVQMLStop = false;
    public Timer mTimer;
    public TimerTask mTask;

    /**
     * History CSV name from the last stop, or null when no MOS value was collected; the traffic
     * timer passes it to onMeasurementComplete.
     */
    public String csvTempName;
    /**
     * Clip number set on the recorder and shown in events; it increments at each clip start in
     * traffic and nothing in this class resets it, so numbering carries on across sessions.
     */
    public int clipCount = 1;

    VQMLTask() {
        mosList = new ArrayList<>();
    }

    /**
     * Callbacks used by the session's caller and also between the MOS calculator thread and this
     * class, whose listener forwards each call to eventListener.
     */
    public interface OnEventListener{
        void onEvent(int event, String message);
        void onResultInfo(int callCount,
                          int mId,
                          String outputFile,
                          int frames,
                          float mos,
                          int res_width,
                          int res_height,
                          int refWidth,
                          int refHeight,
                          float offset);
        void onHBRecorderOnStart(int callCount, int clipCount);
        void onHBRecorderOnComplete(int callCount, int clipCount);
        void onMeasurementComplete(String result);
        void onMeasurementYoutube(String loadedRateBytes,
                              String serviceAccessTime,
                              String rebuffering,
                              String reproduction,
                              String bufferedBytesRate,
                              String videoQuality);
    }

    public OnEventListener eventListener = null;

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Must run first: init, setOption, start and onRecordRequestOK return early while hbRecorder
     * is null. Calling it again replaces the recorder and log writer with new ones bound to the
     * given activity.
     */
    public void setActivity(Activity activity) {
        Log.d(TAG, "setActivity");
        activityStarted = true;
        this.activity = activity;

        hbRecorder = new HBRecorder(activity, this);
        logWriter = new RFLogWriter(activity);
    }

    /**
     * Sends the ready broadcast each time a call leaves both flags true, so it can be sent more
     * than once if either setter is called with true again.
     */
    public void setServiceStarted(Context context, boolean serviceStarted) {
        this.serviceStarted = serviceStarted;
        if(serviceStarted && activityStarted)
            context.sendBroadcast(new Intent("com.alvivo.xcal.ACTION_VQML_APP_READY"));
    }

    public void setActivityStarted(Context context, boolean activityStarted) {
        this.activityStarted = activityStarted;
        if(serviceStarted && activityStarted)
            context.sendBroadcast(new Intent("com.alvivo.xcal.ACTION_VQML_APP_READY"));
    }

    public RFLogWriter getLogWriter() {
        return logWriter;
    }

    public boolean isRunningWebview = false;

    /**
     * Resetting the traffic state means clips are not kept until setAutoCallTraffic turns traffic
     * on for this session.
     */
    public void init(String recordingPath, String ptlPath) {
        Log.d(TAG, "VQMLTask init start");
        if (hbRecorder == null) {
            Log.d(TAG, "VQMLTask init fail");
            return;
        }

        trafficTime = TRAFFIC_TIME;
        this.recordingPath = recordingPath;
        this.ptlPath = ptlPath;
        File file = new File(recordingPath);
        if(!file.exists()) file.mkdirs();
        file = new File(ptlPath);
        if(!file.exists()) file.mkdirs();

        isTraffic = false;

        startTime = 0;

        recordStartInTraffic = false;

        // This block only writes the encoder's capabilities at the default screen size and 30 fps
        // to the log; the recorder's actual settings come from recorderSettings.
        HBRecorderCodecInfo hbRecorderCodecInfo = new HBRecorderCodecInfo();
        String mMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        int mWidth = hbRecorder.getDefaultWidth();
        int mHeight = hbRecorder.getDefaultHeight();
        int mFPS = 30;

        if (hbRecorderCodecInfo.isMimeTypeSupported(mMimeType)) {

            hbRecorderCodecInfo.getDefaultVideoEncoderName(mMimeType);

            hbRecorderCodecInfo.isSizeAndFramerateSupported(mWidth, mHeight, mFPS, mMimeType, 1);

            Log.e("EXAMPLE", "THIS IS AN EXAMPLE OF HOW TO USE THE (HBRecorderCodecInfo) TO GET CODEC INFO:");
            Log.e("HBRecorderCodecInfo", "defaultVideoEncoder for ($mMimeType) -> $defaultVideoEncoder");
            Log.e("HBRecorderCodecInfo", "MaxSupportedFrameRate -> " + hbRecorderCodecInfo.getMaxSupportedFrameRate(mWidth, mHeight, mMimeType));
            Log.e("HBRecorderCodecInfo", "MaxSupportedBitrate -> " + hbRecorderCodecInfo.getMaxSupportedBitrate(mMimeType));
            Log.e("HBRecorderCodecInfo", "isSizeAndFramerateSupported @ Width = $mWidth Height = $mHeight FPS = $mFPS -> $isSizeAndFramerateSupported");
            Log.e("HBRecorderCodecInfo", "isSizeSupported @ Width = " + mWidth + " Height = " + mHeight + " -> " + hbRecorderCodecInfo.isSizeSupported(mWidth, mHeight, mMimeType));
            Log.e("HBRecorderCodecInfo", "Default Video Format = " + hbRecorderCodecInfo.getDefaultVideoFormat());

            for (Map.Entry<String, String> item : hbRecorderCodecInfo.getSupportedVideoMimeTypes().entrySet()) {
                Log.e("HBRecorderCodecInfo", "Supported VIDEO encoders and mime types : " + item.getKey() + " -> " + item.getValue());
            }
            for (Map.Entry<String, String> item : hbRecorderCodecInfo.getSupportedAudioMimeTypes().entrySet()) {
                Log.e("HBRecorderCodecInfo", "Supported AUDIO encoders and mime types : " + item.getKey() + " -> " + item.getValue());
            }

            ArrayList availableVideoFormats = hbRecorderCodecInfo.getSupportedVideoFormats();
            for (int i = 0; i < availableVideoFormats.size(); i++) {
                Log.e("HBRecorderCodecInfo", "Available Video Formats : " + (String) availableVideoFormats.get(i));
            }

        } else {
            Log.e("HBRecorderCodecInfo", "MimeType not supported");
        }
        Log.d(TAG, "VQMLTask init end");
    }

    /**
     * Each call creates and starts a new calculator thread with the given save flag and delay,
     * replacing the reference that stop will close.
     */
    public void setOption(int count, int duration, boolean bSaveVideo, double delay, String baseFileName) {
        if (hbRecorder == null) return;

        callCount = count;
        videoDuration = duration;
        saveVideo = bSaveVideo;

        baseVideoName = baseFileName;

        Log.d(TAG, "Setoption Call Count : " + count + " baseVideo : " + baseFileName +" Clipcount "+clipCount+" Videoduration :"+duration);

        double vmafDelay = delay;

        mMosCalculatorThread = new MosCalculatorThread(activity, bSaveVideo, vmafDelay);
        // Forwards each callback to eventListener without a null check, so a listener must be set
        // before results arrive; MOS and YouTube results are also written to the event log.
        mMosCalculatorThread.eventListener = new OnEventListener() {
            @Override
            public void onEvent(int event, String message) {
                eventListener.onEvent(event, message);
            }

            @Override
            public void onHBRecorderOnStart(int callCount, int clipCount) {
                eventListener.onHBRecorderOnStart(callCount, clipCount);
            }

            @Override
            public void onHBRecorderOnComplete(int callCount, int clipCount) {
                eventListener.onHBRecorderOnComplete(callCount, clipCount);
            }

            @Override
            public void onResultInfo(int callCount, int mId, String outputFile, int frames, float mos, int res_width, int res_height, int refWidth, int refHeight, float offset) {
                eventListener.onResultInfo(callCount,
                        mId,
                        outputFile,
                        frames,
                        mos,
                        res_width,
                        res_height,
                        refWidth,
                        refHeight,
                        offset);
                Log.d("[DBG/VQML]", "MOS onResultInfo: " + outputFile +" clipCount : "+mId);
                // The MOS is logged with two decimals, e.g. 3.4567 becomes 3.46, against the
                // clip's file name without its directory.
                logWriter.writeVqmlEvent(new File(outputFile).getName(), String.format(Locale.US, "%.2f", mos));
                // These scores decide success in stop and form the MOS column of the history row.
                mosList.add((double) mos);
            }

            @Override
            public void onMeasurementComplete(String result) {
                eventListener.onMeasurementComplete(result);
            }

            @Override
            public void onMeasurementYoutube(String loadedRateBytes,
                                             String serviceAccessTime,
                                             String rebuffering,
                                             String reproduction,
                                             String bufferedBytesRate,
                                             String videoQuality) {
                Log.d("DBG/VQML", "onMeasurementYoutube: ");
                eventListener.onMeasurementYoutube(loadedRateBytes,
                        serviceAccessTime,
                        rebuffering,
                        reproduction,
                        bufferedBytesRate,
                        videoQuality);

                logWriter.writeYouTubeEvent(loadedRateBytes,
                        serviceAccessTime,
                        rebuffering,
                        reproduction,
                        bufferedBytesRate,
                        videoQuality);
            }
        };
        mMosCalculatorThread.start();
    }

    /**
     * Opens a new event CSV named from the current time as yyyyMMdd_HHmmss and clears earlier
     * scores; isRun is set even when recording still waits on the permission request.
     */
    public void start() {
        Log.d("[DBG/VQML]", "Enter Start");

        if (hbRecorder == null) return;
        measureStartTime = System.currentTimeMillis();
        String logCsvName = "Accuver_VQML_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".csv";
        Log.d("[DBG/VQML]", "Enter hbRecorder + CSV Name : "+logCsvName);
        logWriter.open(logCsvName, true);
        mosList.clear();

        startRecordingScreen();
        isRun = true;
    }

    /**
     * Sets both end flags, then stops a running recording, or cancels the recorder's countdown
     * when no recording is running.
     */
    public void stopRecording() {
        isVQMLEndFlag = true;
        isVQMLStop = true;
        Log.d(TAG,"stopRecording isVQMLEndFlag :"+isVQMLEndFlag+" isVQMLStop"+isVQMLStop);

        if (hbRecorder != null) {
            if (hbRecorder.isBusyRecording()) {
                Log.d(TAG,"isBusyRecording");
                hbRecorder.stopScreenRecording();
            }
            else {
                Log.d(TAG,"stopCountDown");
                hbRecorder.stopCountDown();
            }
        }
    }

    /**
     * Closes the calculator thread, then writes the session result: with at least one MOS value it
     * uploads the event CSV over SFTP and appends a history row, and with none it leaves
     * csvTempName null. Clearing mStartIntent makes the next start ask for capture permission
     * again.
     */
    public void stop(YoutubeInfo youtubeInfo) {
        Log.d(TAG,"vqmltask stop , isVQMLEndFlag : "+isVQMLEndFlag +" isVQMLStop : "+isVQMLStop);
        mStartIntent = null;
        if(mMosCalculatorThread != null) {
            Log.d(TAG,"mMosCalculatorThread is not null ");
            mMosCalculatorThread.close();
        }
        else{
            Log.d(TAG,"mMosCalculatorThread is null");
        }

        if(isVQMLEndFlag ||isVQMLStop){
            Log.d(TAG,"Enter Last Event isVQMLEndFlag "+isVQMLEndFlag);
            isVQMLEndFlag=false;
            // The closing YouTube event has empty fields and a 0.0/0 buffered value.
            logWriter.writeYouTubeEvent("","","","", "0.0/0","");
        }

        if(mosList.size() > 0) {
            // The list is non-empty inside this branch, so the recorded result is always Success.
            logWriter.addResult(mosList.size() > 0 ? "Success" : "Fail", null, null);
            LogUploadSftp sftp = new LogUploadSftp();
            sftp.setListener(()-> Log.d(TAG, "VQML upload end"));
            // Uploads the event CSV that start opened, before close below; the upload listener
            // only logs completion.
            sftp.upload(RFLogWriter.getStorage()+"/"+logWriter.getCsvName());
            // The name comes from the measurement start rather than the current time, giving
            // yyyyMMdd_HHmmss_VQML.csv for that start.
            csvName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(measureStartTime)+"_VQML.csv";
            csvTempName = csvName;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String [] resultArray = new String[ExportFile.HISTORY_FIELDS_VQML.length];

            // Operator name comes from the telephony manager for slot 0; a null or empty name
            // becomes Unknown.
            String operatorName = DualSIMManager.getTelephonyManager(0).getNetworkOperatorName();

            if(operatorName == null || operatorName.length() == 0) operatorName = "Unknown";

            // Columns follow ExportFile.HISTORY_FIELDS_VQML
            resultArray[0] = dateFormat.format(measureStartTime);
            Location loc = STLocationManager.getInstance().getLocation();
            // Without a location fix, columns 1 and 2 stay null.
            if(loc != null) {
                resultArray[1] = String.format(Locale.US, "%f", loc.getLatitude());
                resultArray[2] = String.format(Locale.US, "%f", loc.getLongitude());
            }
            String devicename = Build.MODEL;
            resultArray[3] = devicename;
            resultArray[4] = (mosList.size() > 0 ? "Success" : "Fail");
            resultArray[5] = trafficNetType != null ? trafficNetType : "Unknown";
            resultArray[6] = operatorName;
            String resultrMos="";
            // Each score gets three decimals and a trailing #, e.g. scores 3.2 and 4.05 give
            // 3.200#4.050#.
            for (int i = 0; i < mosList.size(); i++) {
                resultrMos = resultrMos+ (String.format(Locale.US, "%.3f#", mosList.get(i)));

            }

            resultArray[7] = resultrMos;
            resultArray[8] = youtubeInfo.loadedRateBytes;
            resultArray[9] = String.format(Locale.US, "%.3f",youtubeInfo.serviceAccessTime);
            resultArray[10] = youtubeInfo.rebuffering;
            resultArray[11] = String.format(Locale.US, "%.3f",youtubeInfo.reproduction);
            // %d needs bufferedBytesRate to be an integer type, otherwise String.format throws.
            resultArray[12] = String.format("%d",youtubeInfo.bufferedBytesRate);
            resultArray[13] = youtubeInfo.videoQuality;

            ExportFile.appendToCSV(csvName, ExportFile.HISTORY_FIELDS_VQML, resultArray);

            logWriter.close();
        } else {
            csvTempName = null;
        }

        isRun = false;
    }

    /**
     * Starts the traffic window: startTime anchors the remaining-time check in
     * HBRecorderOnComplete, and a new Timer runs the end of the measurement on its own thread
     * TRAFFIC_TIME later.
     */
    public void setAutoCallTraffic(boolean isTraffic, YoutubeInfo youtubeInfo) {
        startTime = SystemClock.elapsedRealtime();
        this.isTraffic = isTraffic;

        // When the traffic window ends, the recorder is stopped before stop() so the last clip
        // completes, then the listener receives the history CSV name set by stop(). If no MOS
        // value was collected, it receives null.
        this.mTask = new TimerTask() {
            @Override
            public void run() {
                stopRecording();
                stop(youtubeInfo);
                eventListener.onMeasurementComplete(csvTempName);
            }
        };
        this.mTimer = new Timer();
        this.mTimer.schedule(mTask, TRAFFIC_TIME);
        Log.d(TAG,"setAutoCallTraffic Start!"+TRAFFIC_TIME);
    }

    /**
     * Numbers and reports only clips started in traffic mode. The recorder gets clipCount before
     * the increment, so with clipCount at 1 the first clip is numbered 1.
     */
    @Override
    public void HBRecorderOnStart() {
        Log.d(TAG,"HBRecorderOnStart +clip Count "+clipCount);
        if (hbRecorder == null) return;

        if (isTraffic) {
            hbRecorder.setClipCount(clipCount);
            recordStartInTraffic = true;
            if(eventListener != null) {
                eventListener.onEvent(VLOG_MARK_GREEN_WHITE, "[VQML]"+String.format("Start recording(%d-%d)", callCount, clipCount));
                eventListener.onHBRecorderOnStart(callCount, clipCount);
            }
            logWriter.writeVqmlEvent(String.format("Start recording(%d-%d)", callCount,clipCount), "");
            clipCount++;
            // Network type at the latest clip start is kept for the history row's network column.
            trafficNetType = AutoSpeedTestCall.getNetworkType(activity);
        }
    }

    /**
     * Overwrites isVQMLEndFlag with the recorder's value, so stop's closing event depends on the
     * latest completion. A clip counts only if it began during traffic and traffic is still on; it
     * is then queued for MOS, and otherwise its file is deleted.
     */
    @Override
    public void HBRecorderOnComplete(boolean isVQMLEndFlag,String filePath,int index,int clipCount) {
        this.isVQMLEndFlag=isVQMLEndFlag;
        Log.d(TAG,"HBRecorderOnComplete isRun : "+ isRun +" VQMLEnd "+ isVQMLEnd +" isVQMLEndFlag "+this.isVQMLEndFlag+" clipCount : "+clipCount);
        if (recordStartInTraffic && isTraffic) {
            if(eventListener != null) {
                eventListener.onEvent(VLOG_MARK_GREEN_WHITE, "[VQML]"+String.format("Stop recording(%d-%d)", callCount, clipCount));
                eventListener.onHBRecorderOnComplete(callCount, clipCount);
                // This write sits inside the listener check, so without a listener the stop event
                // is not logged.
                logWriter.writeVqmlEvent(String.format("Stop recording(%d-%d)", callCount, clipCount), "");
            }

            refreshGalleryFile();
            if (isTraffic) {
                isVQMLEnd = false;

                // The MOS thread gets the call index, clip number and file path, and its score
                // comes back through onResultInfo in setOption's listener.
                mMosCalculatorThread.put(new ResultInfo(callCount,clipCount,filePath));

                if(eventListener != null) eventListener.onEvent(VLOG_MARK_GREEN_WHITE, "[VQML]"+String.format("Start calculation(%d-%d)", callCount, clipCount));
            }

            // Example: with 44000 ms since setAutoCallTraffic and a 10 s clip, remained is 55000 -
            // 44000 = 11000, below the 12000 needed, so recording stops.
            long remained = (SystemClock.elapsedRealtime() - startTime);
            // trafficTime holds TRAFFIC_TIME, already in milliseconds (55000).
            remained = trafficTime - remained;
            // This local hides the field of the same name and is only logged; the check below
            // computes the same value from the field.
            long videoDuration = this.videoDuration * 1000 + 2000;
            Log.d(TAG,"Second Complie  isRun :"+isRun+" VQMLEnd "+isVQMLEnd +" isVQMLEndFlag "+this.isVQMLEndFlag+" remained :"+remained+" videoDuration : "+videoDuration);
            // Not enough traffic time left for another clip
            if (remained < (this.videoDuration * 1000 + 2000)) {
                Log.d(TAG, "Skip recording(remaining traffic time is " + remained + " ms");
                if(eventListener != null)
                    eventListener.onEvent(VLOG_CALL_EVENT,
                            String.format("Skip recording(remaining traffic time is %.1f sec)", remained / 1000.));
                logWriter.writeVqmlEvent(String.format(Locale.US, "Skip recording(remaining traffic time is %.1f sec)", remained / 1000.), "");

                // Ends clip recording early, while the traffic timer still runs stop at the end of
                // the window.
                stopRecording();
            }
        } else {
            // Clips that did not start in traffic, or that finish after traffic was turned off,
            // are discarded.
            new File(filePath).delete();
        }

        Log.d(TAG,"Record Comple"+isRun +" VQMLEnd "+isVQMLEnd + " isVQMLEndFlag "+this.isVQMLEndFlag);
    }

    @Override
    public void HBRecorderOnError(int errorCode, String reason) {
        Log.d(TAG,"HBRecorderOnError : " + reason);
    }

    /**
     * Reports elapsed recording time in seconds with one decimal, e.g. 4500 ms becomes 4.5 sec,
     * and does nothing without a listener.
     */
    @Override
    public void OnRecordingTime(long time) {
        if(eventListener != null) {
            String msg = String.format("Recording duration : %.1f sec", time / 1000.);
            eventListener.onEvent(VLOG_MARK_RED, msg);
        }
    }

    /**
     * Scans the recorder's current output file so media apps can list it; the callback only logs
     * the path and URI.
     */
    private void refreshGalleryFile() {
        MediaScannerConnection.scanFile(activity,
                new String[]{hbRecorder.getFilePath()},
                null,
                (path, uri) -> {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                });
    }

    /**
     * Takes the result of the capture-permission request and keeps the intent, so later starts
     * record without asking again until stop clears it.
     */
    public void onRecordRequestOK(Intent intent, int resultCode, Activity activity) {
        Log.d(TAG,"onRecordRequestOK " + resultCode);
        if (hbRecorder == null) return;
        setOutputPath();
        hbRecorder.startScreenRecording(intent, resultCode, activity);
        mStartIntent = intent;
    }

    @SuppressLint("WrongConstant")
    private void startRecordingScreen () {
        Log.d(TAG, "startRecordingScreen");
        if (hbRecorder == null) {
            Log.d(TAG, "startRecordingScreen fail");
            return;
        }
        recorderSettings();

        // Without a kept intent, the permission request goes out 1.5 s later on a Timer thread,
        // and recording begins when its result reaches onRecordRequestOK.
        if (mStartIntent == null) {
            Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                public void run() {
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    Intent permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
                    activity.startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE);
                }
            };
            timer.schedule(tt, 1500);
        } else {
            setOutputPath();
            // -1 is Activity.RESULT_OK, the result code of a granted request, passed along with
            // the kept intent.
            hbRecorder.startScreenRecording(mStartIntent, -1, activity);
        }
    }

    /**
     * Each clip is written into recordingPath, using baseVideoName from setOption as its file
     * name.
     */
    private void setOutputPath() {
        Log.d(TAG,"set output path : " + recordingPath);
        if (hbRecorder != null) {
            hbRecorder.setOutputPath(recordingPath);
            hbRecorder.setFileName(baseVideoName);
        }
    }

    /**
     * Fixed recording profile: audio off, 1920x1080 at 30 fps and 4 Mbps into MPEG-4.
     */
    private void recorderSettings() {
        if (hbRecorder == null) return;

        hbRecorder.enableCustomSettings();
        hbRecorder.isAudioEnabled(false);

        hbRecorder.setAudioSource("MIC");
        hbRecorder.setVideoEncoder("DEFAULT");
        hbRecorder.setScreenDimensions(1920, 1080);
        hbRecorder.setVideoFrameRate(30);
        hbRecorder.setVideoBitrate(4000000);
        hbRecorder.setOutputFormat("MPEG_4");

        // Passes the clip length in milliseconds, e.g. a 10 s duration gives 10000.
        hbRecorder.setMaxDuration(videoDuration * 1000, 9999);
    }
}

// Stands in for com.hbisoft.hbrecorder.HBRecorder, the HBRecorder screen recorder library, in the form
// of the fork VQMLTask is written for: once started it records clip after clip of the maximum duration
// ("<file name>_<n>" under the output path), reporting each start and completion, until it is stopped.
// The device's MediaProjection and video encoder can't run here, so a clip is a zip archive, under the
// output format's file name, of the activity's screen captured once a second at the set size as JPEG
// frames "<second>.jpg", with an entry "info" holding the recording settings and the clip's duration.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HBRecorder {
    private final Context context;
    private final HBRecorderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextClip = this::startClip;

    private Activity activity;
    private String outputPath;
    private String fileName;
    private boolean customSettings = false;
    private boolean audioEnabled = true;
    private String audioSource = "MIC";
    private String videoEncoder = "DEFAULT";
    private int screenWidth;
    private int screenHeight;
    private int videoFrameRate = 30;
    private int videoBitrate = 40000000;
    private String outputFormat = "DEFAULT";
    private int maxDuration;
    private int maxClips;

    private int clipCount = 0;
    private int index = 0;
    private String filePath;
    private CountDownTimer countDown;
    private ZipOutputStream clip;
    private int frames;
    private long clipStart;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getDefaultWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDefaultHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void enableCustomSettings() {
        customSettings = true;
    }

    public void isAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setAudioSource(String source) {
        audioSource = source;
    }

    public void setVideoEncoder(String encoder) {
        videoEncoder = encoder;
    }

    public void setScreenDimensions(int heightInPX, int widthInPX) {
        screenHeight = heightInPX;
        screenWidth = widthInPX;
    }

    public void setVideoFrameRate(int fps) {
        videoFrameRate = fps;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setOutputFormat(String format) {
        outputFormat = format;
    }

    /**
     * Each clip lasts maxDuration ms; after maxClips clips the recording ends.
     */
    public void setMaxDuration(int maxDuration, int maxClips) {
        this.maxDuration = maxDuration;
        this.maxClips = maxClips;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The number the listener's completion reports for the clip being recorded.
     */
    public void setClipCount(int clipCount) {
        this.clipCount = clipCount;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isBusyRecording() {
        return countDown != null;
    }

    /**
     * Starts recording once the user has allowed screen capture (resultCode RESULT_OK). As on the
     * device, the recording starts after this call returns.
     */
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        // The data intent is never read, since no MediaProjection is made from it.
        if (resultCode != Activity.RESULT_OK) {
            listener.HBRecorderOnError(resultCode, "Screen capture was not allowed");
            return;
        }
        this.activity = activity;
        index = 0;
        handler.post(nextClip);
    }

    /**
     * Ends the clip being recorded; its completion follows on the main thread, as on the device.
     */
    public void stopScreenRecording() {
        handler.post(() -> {
            if (countDown != null) finishClip(true);
        });
    }

    /**
     * Between two clips: the next clip does not start.
     */
    public void stopCountDown() {
        handler.removeCallbacks(nextClip);
    }

    private void startClip() {
        index++;
        filePath = outputPath + "/" + fileName + "_" + index + ("THREE_GPP".equals(outputFormat) ? ".3gp" : "WEBM".equals(outputFormat) ? ".webm" : ".mp4");
        try {
            clip = new ZipOutputStream(new FileOutputStream(filePath));
        } catch (IOException e) {
            listener.HBRecorderOnError(0, e.toString());
            return;
        }
        frames = 0;
        clipStart = SystemClock.elapsedRealtime();
        listener.HBRecorderOnStart();
        countDown = new CountDownTimer(maxDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                captureFrame();
                listener.OnRecordingTime(SystemClock.elapsedRealtime() - clipStart);
            }

            @Override
            public void onFinish() {
                finishClip(false);
            }
        }.start();
    }

    private void finishClip(boolean stopped) {
        countDown.cancel();
        countDown = null;
        captureFrame();
        Properties info = new Properties();
        info.setProperty("duration", String.valueOf(SystemClock.elapsedRealtime() - clipStart));
        info.setProperty("width", String.valueOf(width()));
        info.setProperty("height", String.valueOf(height()));
        // Frame rate and bitrate only go into info; frames are still taken once a second, as JPEG
        // at quality 90.
        info.setProperty("frameRate", String.valueOf(customSettings ? videoFrameRate : 30));
        info.setProperty("bitrate", String.valueOf(customSettings ? videoBitrate : 40000000));
        info.setProperty("videoEncoder", customSettings ? videoEncoder : "DEFAULT");
        // No sound is ever recorded; only the chosen source, or none, is written.
        info.setProperty("audio", audioEnabled ? audioSource : "none");
        try {
            clip.putNextEntry(new ZipEntry("info"));
            info.store(clip, null);
            clip.close();
        } catch (IOException e) {
            listener.HBRecorderOnError(0, e.toString());
        }
        // The next clip is queued before the listener hears of this one, so the listener can still
        // call it off with stopCountDown.
        if (!stopped && index < maxClips) handler.post(nextClip);
        listener.HBRecorderOnComplete(stopped, filePath, index, clipCount);
    }

    private int width() {
        return customSettings ? screenWidth : getDefaultWidth();
    }

    private int height() {
        return customSettings ? screenHeight : getDefaultHeight();
    }

    /**
     * Draws the activity's screen, scaled to the recording size, as the clip's next frame.
     */
    private void captureFrame() {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.scale((float) frame.getWidth() / screen.getWidth(), (float) frame.getHeight() / screen.getHeight());
        screen.draw(canvas);
        try {
            clip.putNextEntry(new ZipEntry(frames++ + ".jpg"));
            frame.compress(Bitmap.CompressFormat.JPEG, 90, clip);
            clip.closeEntry();
        } catch (IOException e) {
            listener.HBRecorderOnError(0, e.toString());
        }
        frame.recycle();
    }
}

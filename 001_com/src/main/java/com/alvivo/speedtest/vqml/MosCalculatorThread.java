/*
 * Scores recorded video clips on a worker thread with two PyTorch Lite modules run one after the
 * other, both loaded once in the constructor. Callers queue clips with put(), and run() polls them
 * one at a time into getResult. getResult samples evenly spaced frames, scales and center-crops
 * each to a square, and packs them into one tensor whose output goes through the head module. The
 * clamped score is sent to the listener, and the clip is then renamed with a timestamped,
 * score-bearing name or deleted, depending on the threshold and the save flag.
 */
package com.alvivo.speedtest.vqml;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.hbisoft.hbrecorder.ResultInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.pytorch.IValue;
import org.pytorch.LiteModuleLoader;
import org.pytorch.Module;
import org.pytorch.Tensor;
import org.pytorch.torchvision.TensorImageUtils;

class MosCalculatorThread extends Thread {
    /**
     * The queue is created without a bound, so put() never waits for space.
     */
    private BlockingQueue<ResultInfo> mQueue = new LinkedBlockingQueue<ResultInfo>();
    int mQueueMax = 0;

    private boolean isRun = true;
    private boolean saveVideo = false;
    private double mosThreshold = 1.0;
    VQMLTask.OnEventListener eventListener = null;
    /**
     * Number of frames sampled per clip; it sets the tensor's frame dimension and the spacing of
     * sample times.
     */
    int countInference = 6;
    /**
     * Side length in pixels of the square crop fed to the model.
     */
    int videoSize = 160;
    private Module mModule=null;
    private Module mModule_head=null;

    MosCalculatorThread(Context context, boolean savevideo, double mosthreshold) {
        super("MosCalculatorThread");
        saveVideo = savevideo;
        mosThreshold = mosthreshold;
        mQueue.clear();
        // A default LinkedBlockingQueue has capacity Integer.MAX_VALUE, so after clear() this
        // reads Integer.MAX_VALUE.
        mQueueMax = mQueue.remainingCapacity();
        // If loading fails, the modules stay null and every getResult throws, so each clip is
        // skipped.
        try {
            mModule = LiteModuleLoader.load(assetFilePath(context.getApplicationContext(), "vqml_mobile_001.ptl"));
            mModule_head = LiteModuleLoader.load(assetFilePath(context.getApplicationContext(), "vqml_mobile_002.ptl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null results are ignored; if the calling thread is interrupted while putting, that clip is
     * dropped.
     */
    public void put(ResultInfo resultInfo) {
        if(resultInfo != null) {
            try {
                mQueue.put(resultInfo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void run() {
        super.run();
        while(isRun) {
            if(mQueue.isEmpty()) {
                // SystemClock.sleep ignores interrupts, so a clip queued now waits up to a second,
                // and close() during this sleep takes effect only after it.
                SystemClock.sleep(1000);
                continue;
            }

            try {
                // interrupt() from close() makes this poll throw; the catch below continues and
                // the loop then sees isRun false.
                ResultInfo resultInfo = mQueue.poll(500, TimeUnit.MILLISECONDS);
                if(resultInfo == null) continue;
                getResult(resultInfo.callCount, resultInfo.clipCount, resultInfo.mFileName);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while processing a clip skips that clip, and the loop goes on with the
                // clips still queued.
                continue;
            }
        }
    }

    public void close() {
        isRun = false;
        // Wakes a waiting poll so the loop can exit; clips still queued are discarded by the clear
        // below.
        interrupt();
        mQueue.clear();
    }

    /**
     * Returns the score array and elapsed milliseconds, or null when the duration metadata is "0"
     * or missing; run() ignores the returned value.
     */
    public Pair<float[], Long> getResult(int callcount, int clipcount, String filepath) {
        Log.d("[DBG/mos]", "start getResult : " + filepath + " callCount " + callcount + " clipCount " + clipcount);
        long start = SystemClock.elapsedRealtime();
        final float[] NORM_MEAN_RGB = new float[] {0.45f, 0.45f, 0.45f};
        final float[] NORM_STD_RGB = new float[] {0.225f, 0.225f, 0.225f};
        final int COUNT_OF_FRAMES_PER_INFERENCE = (int) countInference;
        final int TARGET_VIDEO_SIZE = (int) videoSize;
        Log.d("mos","COUNT_OF_FRAMES_PER_INFERENCE : "+COUNT_OF_FRAMES_PER_INFERENCE);
        Log.d("mos","TARGET_VIDEO_SIZE : "+TARGET_VIDEO_SIZE);
        // One float per channel, frame and pixel: with 6 frames and size 160 that is 3*6*160*160 =
        // 460800 floats.
        final FloatBuffer inTensorBuffer =
                Tensor.allocateFloatBuffer(3 * COUNT_OF_FRAMES_PER_INFERENCE * TARGET_VIDEO_SIZE * TARGET_VIDEO_SIZE);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filepath);
        String stringDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if("0".equals(stringDuration))
            return null;
        Log.d("mos","stringDuration : $stringDuration");
        // These parses throw if the metadata is missing. In run() that exception skips this clip.
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int frameCount = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
        if(stringDuration != null) {
            double duration = Double.parseDouble(stringDuration);
            float tmp_fr = (float) Math.ceil(duration);
            int begin_point = 0;
            for (int i = 0; i < COUNT_OF_FRAMES_PER_INFERENCE; i++) {
                // Frame i is taken at i*ceil(duration)/(N-1) ms, times 1000 for microseconds; for
                // 5000 ms and 6 frames, i=2 gives 2000 ms, and the last frame falls at the full
                // duration.
                Bitmap v_bmp = retriever.getFrameAtTime((long) ((begin_point + (int) ((i * tmp_fr) / (COUNT_OF_FRAMES_PER_INFERENCE - 1.0))) * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // Scales so the shorter side becomes the target size: a 1280x720 frame with size
                // 160 gives factor 4.5 and a 284x160 bitmap.
                float scale_factor = (float) Math.min(v_bmp.getWidth(), v_bmp.getHeight()) / TARGET_VIDEO_SIZE;
                int r_width = (int) (v_bmp.getWidth() / scale_factor);
                int r_height = (int) (v_bmp.getHeight() / scale_factor);
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(v_bmp, r_width, r_height, true);
                // Centers the crop on the longer axis: for 284x160, crop_x is (284-160)/2 = 62 and
                // crop_y is 0.
                int crop_x = (resizedBitmap.getWidth() > resizedBitmap.getHeight()) ? (resizedBitmap.getWidth() - resizedBitmap.getHeight()) / 2 : 0;
                int crop_y = (resizedBitmap.getHeight() > resizedBitmap.getWidth()) ? (resizedBitmap.getHeight() - resizedBitmap.getWidth()) / 2 : 0;
                final Bitmap croppedBitmap = Bitmap.createBitmap(resizedBitmap, crop_x, crop_y, TARGET_VIDEO_SIZE, TARGET_VIDEO_SIZE);
                // Each frame fills its own block of 3*S*S floats; frame 1 at size 160 starts at
                // 76800.
                final int offset = i * 3 * TARGET_VIDEO_SIZE * TARGET_VIDEO_SIZE;
                TensorImageUtils.bitmapToFloatBuffer(croppedBitmap, 0, 0, TARGET_VIDEO_SIZE, TARGET_VIDEO_SIZE, NORM_MEAN_RGB, NORM_STD_RGB, inTensorBuffer, offset);
            }
            try {
                // The retriever is released only after all frames are read; close() exists only
                // from API 29.
                retriever.release();
                if (Build.VERSION.SDK_INT >= 29) retriever.close();
            } catch (IOException e) {
                // The IOException escapes unchecked, and run() catches it and skips the clip.
                throw sneakyThrow(e);
            }

            final Tensor inputTensor = Tensor.fromBlob(inTensorBuffer, new long[] {1, 3, COUNT_OF_FRAMES_PER_INFERENCE, TARGET_VIDEO_SIZE, TARGET_VIDEO_SIZE});
            final Tensor outputTensor = mModule.forward(IValue.from(inputTensor)).toTensor();
            // The first module's output is the head's input; element 0 of the head output is taken
            // as the score.
            final Tensor outputTensor_head = mModule_head.forward(IValue.from(outputTensor)).toTensor();
            final float[] scores = outputTensor_head.getDataAsFloatArray();
            // Clamps the score to the range 0 to 5, so 5.3 becomes 5.0 and -0.2 becomes 0.0.
            if (scores[0] > 5) {
                scores[0] = 5.0f;
            }
            if (scores[0] < 0) {
                scores[0] = 0.0f;
            }

            // Event code 9 with a text such as "VMOS : 3.142(2-5)" for call 2, clip 5.
            if(eventListener != null) eventListener.onEvent(9, String.format("VMOS : %.3f(%d-%d)", scores[0], callcount, clipcount));

            Log.d("mos","filePath :  $filePath" + filepath);
            String strtempName = filepath.substring(0, filepath.lastIndexOf("_")) + ".mp4"; // 임시파일
            Log.d("mos","tempName1 :  $tempName" + strtempName);

            String mDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // Gives names shaped like "<yyyyMMdd_HHmmss>_2-5(3.14).mp4", with the score rounded to
            // two places.
            String newName = mDate + String.format(Locale.US, "_%d-%d(%.2f).mp4", callcount, clipcount, scores[0]);
            Log.d("mos","newName : " + newName);
            Log.d("mos","tempName2 :  $newName" + newName + " Tempname : " + strtempName.replace(".mp4", newName));
            // The rename target sits in the same directory as the recorded clip.
            File fmos = new File(new File(filepath).getParentFile(), newName);
            if(eventListener != null) {
                // Duration is converted from milliseconds to seconds, so 5000 becomes 5.0; the
                // listener gets the new name even when the file is later deleted.
                eventListener.onResultInfo(callcount, clipcount, newName, 1, scores[0], width, height, frameCount, -9999, (float)(duration / 1000.0));
            }

            // Keep the clip when its score is at or below the threshold, or when no threshold is set and saving is on
            if (mosThreshold > 0) {
                Log.d("mos","mosThreshold : $mosThreshold");
                // With threshold 2.5, a score of 2.1 keeps the clip under its new name and 3.4
                // deletes it.
                if (scores[0] <= mosThreshold) {
                    new File(filepath).renameTo(fmos);
                } else {
                    new File(filepath).delete();
                }
            } else if (saveVideo) {
                new File(filepath).renameTo(fmos);
            } else new File(filepath).delete();
            Log.d("mos","mos socree :  "+scores[0]);

            long end = SystemClock.elapsedRealtime();
            // Elapsed time covers frame extraction, both forward passes and the rename or delete.
            return new Pair<>(scores, end - start);
        } else Log.d("mos","stringDuration null");

        // Reached only when the duration metadata is null; a duration of "0" returned earlier and
        // leaves its file in place.
        File file_temp = new File(filepath);
        if(file_temp.exists()) file_temp.delete();
        return null;
    }

    /**
     * The loader takes a file path, so each asset is copied into app storage once, and a later
     * call finds the non-empty copy and returns its path at once.
     */
    public String assetFilePath(Context context, String assetName) throws IOException {
        File file = new File(context.getFilesDir(), assetName);
        if(file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }

        try (InputStream is = context.getAssets().open(assetName)) {
            try (OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[4 * 1024];
                int read;
                // Writes only the bytes actually read, so the last, shorter chunk is not padded.
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                os.flush();
            }
            return file.getAbsolutePath();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception is thrown without a
        // declaration; the RuntimeException return type lets callers write "throw sneakyThrow(e)"
        // so the compiler treats that path as ending.
        throw (T) thrown;
    }
}

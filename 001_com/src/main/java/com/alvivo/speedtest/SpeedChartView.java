/*
 * A SurfaceView whose drawing runs on a SpeedMeterThread_Vertical, which is created once the
 * surface reports its size and is joined when the surface is destroyed. Step and type are held in
 * fields while no thread exists, copied onto each new thread after it starts, and read back from
 * the thread in stop(), so they carry over from one surface to the next. Throughput calls are
 * passed to the thread only while it exists and are dropped otherwise.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SpeedChartView extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "SpeedChartView";
    private SpeedMeterThread_Vertical mSpeedMeterThread;

    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    /**
     * Step kept while no drawing thread exists; setStep only ever stores 1, 2 or 3 here.
     */
    private int tempStep = 1;
    int testType = 0;
    private Context mContext;

    public SpeedChartView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public SpeedChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    /**
     * Any other value is ignored, so setStep(4) leaves both this field and the thread's step
     * unchanged.
     */
    public void setStep(int step){
        if (step == 1 || step == 2 || step == 3){
            tempStep = step;
            if (mSpeedMeterThread != null){
                mSpeedMeterThread.step = tempStep;
            }
        }
    }

    public int getStep(){
        return tempStep;
    }

    private void init(Context context) {
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * Clears the run flag, then joins, retrying on every interrupt until join returns, so the
     * thread has ended before the step is read back and the reference cleared; the next
     * surfaceChanged then starts a fresh thread.
     */
    public void stop() {
        if (mSpeedMeterThread != null) {
            boolean retry = true;
            mSpeedMeterThread.setRunnable(false);
            while (retry) {
                try {
                    mSpeedMeterThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            tempStep = mSpeedMeterThread.step;
            mSpeedMeterThread = null;
        }
    }

    /**
     * Unlike step and type, throughput values are not stored when there is no thread, so a value
     * set before the surface is ready is lost.
     */
    public void setMaxThroughput(double maxThroughput, int network, String csp) {
        if (mSpeedMeterThread != null){
            mSpeedMeterThread.setMaxKbps(maxThroughput, network, csp);
        }
    }

    public void setAverageThroughput(double averageThroughput) {
        if (mSpeedMeterThread != null){
            mSpeedMeterThread.setAverageThroughput(averageThroughput);
        }
    }

    public void setInstantThroughput(double instantThroughput) {
        if (mSpeedMeterThread != null){
            mSpeedMeterThread.setInstantThroughput(instantThroughput);
        }
    }

    public void measureStarted(boolean start) {
    }

    public void setType(int type){
        testType = type;
        if (mSpeedMeterThread != null){
            mSpeedMeterThread.type = testType;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes are recorded only before the drawing thread exists; later measure passes leave
        // them alone.
        if (mSpeedMeterThread == null) {
            // 이 위치가 가장 이른 시점입니다.
            mWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
            mHeightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.e(TAG, "[surfaceChanged] width:" + width + "/height:" + height);
        // Only the first surfaceChanged after creation or stop() starts a thread; later size
        // changes do not resize it. MeasureSpec.getSize only masks the two mode bits, so an
        // ordinary pixel width such as 1080 passes through unchanged.
        if (mSpeedMeterThread == null) {
            mWidthMeasureSpec = MeasureSpec.getSize(width);
            mHeightMeasureSpec = MeasureSpec.getSize(height);

            mSpeedMeterThread = new SpeedMeterThread_Vertical(surfaceHolder, mContext);
            mSpeedMeterThread.setDisplaySize(mWidthMeasureSpec, mHeightMeasureSpec, false);
            mSpeedMeterThread.setRunnable(true);
            mSpeedMeterThread.start();
            // Copies type and step held while no thread existed, including the step saved by the
            // last stop().
            mSpeedMeterThread.type = testType;
            mSpeedMeterThread.step = tempStep;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e(TAG, "[surfaceCreated] width:" + mWidthMeasureSpec + "/height:" + mHeightMeasureSpec);

    }

    /**
     * Joining here means the thread has finished drawing before the surface is released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // 현재 activity가 멈출 시점에서 호출
        // background로 갔을 때
        stop();
    }

}

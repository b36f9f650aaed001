/*
 * A background thread that reports the current and average throughput in kbit/s to a listener on a
 * 500 ms grid. The figures come from the running byte total that the transfer code pushes in
 * through setTransferBytes. It runs until stopLogging clears the flag and interrupts its sleep.
 * The listener must be set before start, since run calls it without a null check.
 */
package com.alvivo.speedtest.tests;

import android.os.SystemClock;
import android.util.Log;

public class ThroughputLogging extends Thread {

	private long mLoggingBytes = 0;
	private long mTotalBytes = 0;
	private long mTotalElapsedTime = 0;
	private long mTransferTime = 0;
	private boolean mDownstream;
	private boolean mRunning = true;

	public OnLogWriteListener mOnLogWriteListener;
	private long mStartTime;
	
	public ThroughputLogging(boolean downstream, long startTime){
		super("SpeedTest ThroughputLogging");
		
		mDownstream = downstream;
		mStartTime = startTime;
	}

	public void setOnLogWriteListener(OnLogWriteListener listener){
		mOnLogWriteListener = listener;
	}

	public void run(){
		
		long startTime = SystemClock.elapsedRealtime();
		long lastCurrentTime = 0;
	    mLoggingBytes = 0;
	    long delay = 500;
	    int loop = 1;
        mRunning = true;

		try{
			while(mRunning){
				Log.d("HttpTest","ThroughputLogging 1 : " + mRunning);

                // The computed delay can be negative after a late tick; clamping it to zero makes
                // the next tick run at once.
                Thread.sleep(Math.max(delay, 0));
				
				long currentTime = SystemClock.elapsedRealtime() - startTime;
				// getSpeed gives bytes per second, and *8/1000 turns that into kbit/s: 62,500
				// bytes over a 500 ms interval give 125,000 B/s, reported as 1000.
				double currentSpeed = getSpeed((currentTime - lastCurrentTime), (mTotalBytes - mLoggingBytes))*8.0/1000.0;
	            double avgSpeed = getSpeed(currentTime , mTotalBytes)*8.0/1000.0;
	            
	            mOnLogWriteListener.onReqLogWrite(currentSpeed, avgSpeed);
				
				loop++;
				
				mLoggingBytes = mTotalBytes;
				Log.d("HttpTest","ThroughputLogging 2");
				lastCurrentTime = currentTime;
				// schedule the next tick on the 500 ms grid
				delay = (loop*500) - currentTime;
			}
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}
	
	public void setTransferBytes(long transferBytes, long time){
		mTotalBytes = transferBytes;
		mTransferTime = time;
	}
	
	public void stopLogging(long transferBytes, long time, long currentTime){
        mRunning = false;
		this.interrupt();
	}

	public void stopLogging(){
		Log.d("HttpTest","ThroughputLogging stopLogging");
		mRunning = false;
		this.interrupt();
	}

	protected void LogThroughput(long currentElapsedTime, long totalBytes, long time, long currentAvgSpeed, long avgSpeed, boolean downstream){}


	public interface OnLogWriteListener{
		void onReqLogWrite(double curSpeed, double avgSpeed);
	}

	/**
	 * Zero time or zero bytes give 0, which also avoids dividing by zero; the cast drops the
	 * fractional part.
	 */
	public int getSpeed(long time, long mDLBytes){

		if(time == 0){
			return 0;
		} else if(mDLBytes == 0){
			return 0;
		} else {
			return (int)((double)mDLBytes/time*1000.0);
		}
	}
}

package com.alvivo.speedtest.tests;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Runs one HTTP download or upload over parallel HttpSingleTest connections (10 down, 5 up, as the
 * TestConfig tells the controller), sums their transfer bytes into a ThroughputLogging for the
 * 500 ms throughput, and reports traffic start, throughput and release to its OnEventListener.
 */
public class HttpTest implements HttpSingleTest.StateListener {
	private static final String TAG = "HttpTest";
	/**
	 * 10 parallel connections download and 5 upload.
	 */
	private static final int DOWNLOAD_SESSIONS = 10;
	private static final int UPLOAD_SESSIONS = 5;

	public interface OnEventListener {
		/** testType -1: speed is the current Mbps; otherwise dataRate is the average in bytes/s. */
		void onSendChart(int testType, double dataRate, double speed);
		void onComplete(int testType);
		/** avgSpeed is the average throughput of the transfer in kbit/s. */
		void onReleaseStart(int testType, long transferSize, double avgSpeed, boolean isSuccess);
		void onTrafficStart(int testType, long transferSize);
		void onError(int testType);
		/** Every 500 ms, in kbit/s. */
		void onThroughput(double avgSpeed, double curSpeed);
		void onThroughputCount(int testType, int count);
	}

	public int testType;
	public boolean mSendChartDataEnable = true;
	/**
	 * True from execute() until the first setResult(). It blocks a second result and a traffic
	 * start after the result.
	 */
	public AtomicBoolean isActiveTest = new AtomicBoolean(false);

	private final boolean downstream;
	private String target;
	private int port;
	private int warmupMaxTime;
	private long warmupMaxBytes;
	private int bufferSize;
	private int transferMaxTime;
	private long transferMaxBytes;
	private int sendDataChunk;
	private long postDataLength;
	private String cookie;
	private OnEventListener listener;

	/**
	 * Copy-on-write because connection threads and a stopping thread iterate it without a lock.
	 */
	private final List<HttpSingleTest> tests = new CopyOnWriteArrayList<>();
	private ThroughputLogging throughputLogging;
	private int throughputCount;
	private double avgSpeed;
	private boolean success;
	private JSONObject result;

	/**
	 * direction is "downstream" or "upstream".
	 */
	public HttpTest(String direction) {
		downstream = direction.equals("downstream");
	}

	/**
	 * Blocks until every connection has finished, then reports the release. An interrupt stops the
	 * connections and leaves the result to setResult().
	 */
	public void execute() {
		isActiveTest.set(true);
		Thread[] threads = new Thread[downstream ? DOWNLOAD_SESSIONS : UPLOAD_SESSIONS];
		for (int i = 0; i < threads.length; i++) {
			HttpSingleTest test = new HttpSingleTest(downstream);
			test.setSingleThreadNum(i);
			test.setTarget(target);
			test.setPort(port);
			test.setWarmupMaxTime(warmupMaxTime);
			test.setWarmupMaxBytes(warmupMaxBytes);
			test.setBufferSize(bufferSize);
			test.setTransferMaxTime(transferMaxTime);
			test.setTransferMaxBytes(transferMaxBytes);
			test.setSendDataChunk(sendDataChunk);
			test.setPostDataLenght(postDataLength);
			test.setCookie(cookie);
			test.setStateListener(this);
			// One connection that is not ready aborts the whole test before any thread starts.
			// setResult() still runs, so isActiveTest is cleared.
			if (!test.isReady()) {
				setResult();
				if (listener != null) listener.onError(testType);
				return;
			}
			tests.add(test);
			threads[i] = new Thread(test, "HttpSingleTest " + i);
		}
		for (Thread thread : threads) {
			thread.start();
		}
		try {
			for (Thread thread : threads) {
				thread.join();
			}
		} catch (InterruptedException e) {
			Log.d(TAG, "interrupted");
			// Stopping the connections lets their threads end, but execute() does not wait for
			// them.
			forceStop();
			return;
		}
		// checkError only logs. Success is decided in setResult().
		checkError();
		setResult();
		if (listener != null) {
			listener.onComplete(testType);
			// onComplete comes first, then onReleaseStart with the final bytes, average and
			// success.
			listener.onReleaseStart(testType, getTransferBytes(), avgSpeed, success);
		}
	}

	public void forceStop() {
		for (HttpSingleTest test : tests) {
			test.stopTest();
		}
		if (throughputLogging != null) {
			throughputLogging.stopLogging();
		}
	}

	/**
	 * Stops the throughput logging and makes the JSON result from the bytes moved so far; only the
	 * first call after execute() counts.
	 */
	public synchronized void setResult() {
		if (!isActiveTest.getAndSet(false)) {
			return;
		}
		if (throughputLogging != null) {
			throughputLogging.stopLogging();
		}
		long transferTime = 0;
		// An empty list counts as failure. Otherwise every connection must end "OK" and without
		// error.
		success = !tests.isEmpty();
		for (HttpSingleTest test : tests) {
			// The longest connection time, in microseconds, is used as the test time.
			transferTime = Math.max(transferTime, test.getTransferTime());
			success &= test.testStatus.equals("OK") && !test.error.get();
		}
		long transferBytes = getTransferBytes();
		// For example, 50,000,000 bytes in 4,000,000 µs give 12,500,000 bytes/s, so avgSpeed is
		// 100,000 kbit/s. A zero time gives 0.
		double bytesSec = transferTime > 0 ? transferBytes * 1000000.0 / transferTime : 0;
		avgSpeed = bytesSec * 8 / 1000;
		Map<String, Object> json = new HashMap<>();
		json.put("type", downstream ? "JHTTPGETMT" : "JHTTPPOSTMT");
		json.put("bytes_sec", bytesSec);
		json.put("transfer_bytes", transferBytes);
		result = new JSONObject(json);
		Log.d(TAG, "result " + result);
	}

	public JSONObject getJSONResult() {
		return result;
	}

	public boolean isSuccessful() {
		return success;
	}

	private long getTransferBytes() {
		long bytes = 0;
		for (HttpSingleTest test : tests) {
			bytes += test.getTransferBytes();
		}
		return bytes;
	}

	@Override
	public void checkError() {
		for (HttpSingleTest test : tests) {
			if (test.error.get()) Log.e(TAG, "error on connection " + test.singleThreadNum);
		}
	}

	@Override
	public void noti(HttpSingleTest test) {
		if (throughputLogging != null) {
			// Reports the total over all connections, paired with the calling connection's
			// transfer time.
			throughputLogging.setTransferBytes(getTransferBytes(), test.getTransferTime());
		}
	}

	@Override
	public boolean isWaitForDisconnect(HttpSingleTest test) {
		return false;
	}

	/**
	 * The first connection to leave its warm-up starts the traffic phase and the throughput logging.
	 */
	@Override
	public synchronized void transferStart(long startTransfer) {
		// synchronized with the null check, so only one logger starts when several connections
		// leave warm-up together. None starts after setResult().
		if (throughputLogging != null || !isActiveTest.get()) {
			return;
		}
		throughputLogging = new ThroughputLogging(downstream, startTransfer);
		throughputLogging.setOnLogWriteListener((cur, avg) -> {
			// Read once into a local, so all calls of this tick go to the same listener.
			OnEventListener l = listener;
			if (l == null) return;
			l.onThroughput(avg, cur);
			l.onThroughputCount(testType, ++throughputCount);
			if (mSendChartDataEnable) {
				// cur and avg are in kbit/s: *1000/8 gives bytes/s and /1000 gives Mbps. For
				// example, 8000 kbit/s is 1,000,000 bytes/s and 8 Mbps.
				l.onSendChart(-1, cur * 1000 / 8, cur / 1000);
				l.onSendChart(testType, avg * 1000 / 8, avg / 1000);
			}
		});
		throughputLogging.start();
		// Passes the configured byte limit, not the bytes moved.
		if (listener != null) listener.onTrafficStart(testType, transferMaxBytes);
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setWarmupMaxTime(int ms) {
		warmupMaxTime = ms;
	}

	public void setWarmupMaxBytes(long bytes) {
		warmupMaxBytes = bytes;
	}

	public void setBufferSize(int size) {
		bufferSize = size;
	}

	/**
	 * In microseconds, as HttpSingleTest measures the transfer.
	 */
	public void setTransferMaxTime(int us) {
		transferMaxTime = us;
	}

	public void setTransferMaxBytes(long bytes) {
		transferMaxBytes = bytes;
	}

	public void setSendDataChunk(int size) {
		sendDataChunk = size;
	}

	public void setPostDataLenght(long length) {
		postDataLength = length;
	}

	public void setOnEventListener(OnEventListener listener) {
		this.listener = listener;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}

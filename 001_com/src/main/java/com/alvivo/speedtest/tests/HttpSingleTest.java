/*
 * Measures one HTTP throughput stream through HTTPNativeConnection: a GET download or a chunked
 * POST upload to target:port. run() picks the direction. Each direction makes up to three
 * connection attempts, then runs two phases over shared counters. Each read result or sent-byte
 * delta goes first to isWarmupDone_newlogic until a warmup limit is met, then to
 * isTransferDone_newlogic until transferMaxTime passes, an error is flagged or the caller's mRun
 * check stops it. Both checks are synchronized and notify the StateListener after every step. The
 * setters must run before run(), and isReady() checks that the required ones were set.
 */
package com.alvivo.speedtest.tests;

import android.util.Log;

import com.alvivo.speedtest.App;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpSingleTest implements Runnable {

	private final boolean FEATURE_USING_POCO_LIB=true;
		
	/**
	 * Callbacks from the phase checks: noti after every counted read or write, transferStart once
	 * with the transfer start in microseconds, and isWaitForDisconnect to decide whether
	 * waitForDisconnect blocks.
	 */
	public interface StateListener {

		void checkError();

		void noti(HttpSingleTest test);

		boolean isWaitForDisconnect(HttpSingleTest test);
		
		public void transferStart(long startTransfer);

	}

	private String mCookie;
	
	/**
	 * Wall-clock milliseconds taken when run() starts; the disconnect logs print the time elapsed
	 * since then.
	 */
	public long duringTime = 0;

	/**
	 * Set when the warmup reaches a limit; an error that ends the warmup leaves it false.
	 */
	public boolean warmUpDone = false;
	
	public boolean warmUpDataSumDone = false; 
	
	private boolean transferTimeOver = false;

	private boolean testDone = false;

	/**
	 * Cleared at the start of each connection attempt and set by read errors and caught IO or URL
	 * exceptions; while set, both phase checks return true.
	 */
	public AtomicBoolean error = new AtomicBoolean(false);
	private static final String TAG = "HttpTest";

	/**
	 * A count equal to this is treated as an error and added as zero bytes.
	 */
	private static final int BYTESREADERR = -1;

	// test parameters
	boolean randomEnabled = false;
	long postDataLength = 0; // size of the blob
	int singleThreadNum = 0;

	// test result
	long startWarmup = 0;
	/**
	 * Warmup values are in milliseconds from currentTimeMillis, and byte limits of 0 mean no byte
	 * limit.
	 */
	long warmupTime = 0;
	long warmupMaxTime = 0;

	long warmupBytes = 0;
	long warmupMaxBytes = 0;
	long readyTransfer = 0;
	/**
	 * Transfer start and elapsed time are in microseconds from nanoTime, so transferMaxTime is
	 * compared in microseconds as well.
	 */
	long startTransfer = 0;
	long transferTime = 0;
	long transferBytes = 0;
	long transferMaxTime = 0;
	long transferMaxBytes = 0;
	int bufferSize = 0;
	int sendDataChunkSize = 0;

	/**
	 * Becomes OK once the transfer has counted at least one byte.
	 */
	String testStatus = "FAIL";

	private HttpURLConnection mConn;

	// parameters
	String target = "";
	int port = 0;
	boolean downstream = true;

	private int DOWNLOAD = 0;
	private int UPLOAD = 1;

	private InputStream mConnIn;

	private OutputStream mConnOut;

	private boolean mRun = true;

	private String errorString="";

	public HttpSingleTest(boolean downstream)
	{
		this.downstream = downstream;
	}

	public boolean isTransferTimeOver()
	{
		return transferTimeOver;
	}
	public boolean isTestDone()
	{
		return testDone;
	}

	/**
	 * nanoTime has an arbitrary origin, so only the difference between two results is meaningful.
	 */
	private static long microTime()
	{
		long t = System.nanoTime()/1000;
		return t;
	}
	private static long milliTime()
	{
		return System.currentTimeMillis();
	}
	/**
	 * Overwrites any earlier message, unlike setErrorIfEmpty.
	 */
	private void setError(final String estr)
	{
		synchronized(this)
		{
			errorString = estr;
			Log.d(TAG, App.Function() + " Error : " + estr );
		}
	}
	/**
	 * Checks in order and stops at the first failure, storing its message: target, port, a warmup
	 * limit (time or bytes), a transfer limit, then the direction's sizes. Upload needs
	 * sendDataChunkSize and postDataLength; download needs bufferSize.
	 */
	public boolean isReady()
	{
		if( target==null || target.length() == 0 )
		{
			setError("Target empty");
			return false;
		}
		if( port == 0 )
		{
			setError("Port is zero");
			return false;
		}
		if( (warmupMaxTime == 0 ) && ( warmupMaxBytes == 0 ) )
		{
			setError("No warmup parameter defined");
			return false;
		}
		else if((transferMaxTime == 0 ) && ( transferMaxBytes== 0 ) )
		{
			setError("No transfer parameter defined");
			return false;
		}
		if(downstream == false && (sendDataChunkSize == 0 || postDataLength == 0)  )
		{
			setError("Upload parameter missing");			
			return false;
		}
		if(downstream == true && bufferSize == 0 )
		{
			setError("Buffer size missing for download");			
			return false;
		}
		return true;
	}
	public long getTransferBytes()
	{
		return transferBytes;
	}
	public long getWarmupBytes()
	{
		return warmupBytes;
	}
	public long  getWarmupTime()
	{
		
		return warmupTime;
	}
	
	public long  getStartWarmup()
	{
		
		return startWarmup;
	}
	public long getTransferTime()
	{
		return transferTime;
	}
	/**
	 * Keeps only the first error message and returns true just when it stored this one.
	 */
	private boolean setErrorIfEmpty(final String estr)
	{
		synchronized(this)
		{
			boolean bret= false;
			if(errorString.equals(""))
			{
				errorString = estr;
				bret=true;
			}
			return bret;
		}
	}

	
	private HTTPNativeConnection httpCallTest = null;
	private void download() {
		mRun = true;
		byte buffer[] = new byte[bufferSize];
		
		// The URL path carries the requested byte count: transferMaxBytes when positive, otherwise
		// 209715200.
		String urlString = "http://" + target + ":" + port +"/" + 209715200;   // default 200MB
		if(transferMaxBytes > 0)
		{
			urlString = "http://" + target + ":" + port +"/" + transferMaxBytes ;
			Log.d(TAG, App.Function() + ", URL:" + urlString );
		}
		int tryCnt;
		int tryLoop = 3;  // 2 Retry! 
		for (tryCnt=0; tryCnt< tryLoop; tryCnt++) {
			Log.d(TAG, App.Function() + ", try Count:" + tryCnt );
			// Each attempt starts with connection and error flags cleared, so only the last
			// attempt's outcome remains.
			isConnected = false;
			error.set(false);
			try {
				if(FEATURE_USING_POCO_LIB){
					URL url = new URL(urlString);
					
					httpCallTest = new HTTPNativeConnection(url);
					httpCallTest.setRequestMethod("GET");
					// The Cookie header is sent only when a non-empty cookie was set.
					if(mCookie!=null && mCookie.length() > 0){
						httpCallTest.setRequestProperty("Cookie", mCookie);
					}
					
					httpCallTest.mListener = new HTTPNativeConnection.IListener() {
						
						public void onSendCommand(byte[] commandData) 
						{
						}
						
						public boolean onReady() {
							return false;
						}
						
						public boolean onCompleted() {
							return false;
						}
						
						public void onResponse(byte[] buffer, int offset, int respSize) {
						}
						
						public void onEnd() {
						}
						
						@Override
						public void onSocketErrorCode(int errorCode) throws IOException {
						}
						
						@Override
						public void onSocketError(String errorMsg, int errorCode) throws IOException {
						
							Log.d(TAG, App.Function() + ", errorMsg:" + errorMsg);
							if( httpCallTest != null)
							{
								int errorCodeTmp = httpCallTest.getErrorCode();
								Log.d(TAG, App.Function() + ", errorCode:" + errorCodeTmp);
							}
							
							// Rethrows the socket error as an IOException with its message.
							throw new IOException(errorMsg);
						}
					};
					httpCallTest.setConnectTimeout(10000);
					
					httpCallTest.setCheckingCount(3);
					httpCallTest.connect();
					int resCode = httpCallTest.getResponseCode();
					// Set only after a response code is read; if connect or getResponseCode
					// throws, the flag stays false and the loop tries again.
					isConnected = true;
                   
					// Any other status skips both phases and, because isConnected is already true,
					// ends the attempts with testDone still false.
					if(resCode==200)
					{
						Log.d(TAG, "Download Start!");
						HTTPNativeConnection.InputStream in = httpCallTest.getinputStream();
						// The warmup limits, an error or stopTest() end this loop; a stopped test
						// then skips the transfer loop, so it reports no transfer start.
						while (mRun && isWarmupDone_newlogic(in.read_dummy()) == false) {
						}
						// Each read result is counted as transfer bytes until the time limit, an
						// error or stopTest() ends the loop.
						while (mRun
								&& (isTransferDone_newlogic(in.read_dummy(), DOWNLOAD) == false)) {
						}
						testDone = true;
					}
				
				}
			} catch (MalformedURLException e) {
				error.set(true);
				Log.e("HttpTest", "error.set MalformedURLException");
			} catch (IOException io) {
				error.set(true);
				Log.e("HttpTest", "error.set IOException");
				Log.e(App.TAG, App.Function() + ", " + Log.getStackTraceString(io));
			}
			finally
			{
				if(httpCallTest != null)
				{
					// Closing under this object's monitor keeps it from overlapping the
					// synchronized phase checks and disconnect().
					synchronized(this)
					{
						httpCallTest.close();
						httpCallTest = null;
					}
				}
				Log.d(TAG, "Download Finish!");	
				
			}
			
			// Only an attempt that never connected is retried; a connected attempt ends the loop
			// even if it later failed.
			if( isConnected == false)
			{
				continue;
			} else
			{
				break;
			}
		}		
	}

	public void setTransferReady(final long readyTime) {
		readyTransfer = readyTime;
	}

	/**
	 * Adds one read or write to the warmup totals. It returns true when warmupMaxTime (ms) has
	 * passed, warmupMaxBytes is reached or an error is set, and notifies the listener on every
	 * call.
	 */
	private synchronized boolean isWarmupDone_newlogic(int numBytes) {
		boolean warmupDone = false;		
		
		// A -1 count records the first error message, flags error and adds nothing to warmupBytes.
		if( numBytes == BYTESREADERR)
		{
			setErrorIfEmpty("read error");
			error.set(true);						
			Log.e(TAG, "error.set bytes == BYTESREADERR");
			numBytes = 0;
		}
		
		warmupBytes += numBytes;

		// The warmup clock starts at the first counted read or write, not when the connection
		// opens.
		if (startWarmup == 0) 
		{
			startWarmup =  milliTime();
		}

		warmupTime = milliTime() - startWarmup;

		// Either limit ends the warmup. With warmupMaxTime 2000 and warmupMaxBytes 0, the first
		// call made at least 2000 ms after the first call returns true.
		if ( (warmupMaxTime > 0 && warmupTime >= warmupMaxTime)
				|| (warmupMaxBytes > 0 && warmupBytes >= warmupMaxBytes) )
		{
			warmupDone = true;
		}

		if (error.get())
		{
			if(m_listener != null)
				m_listener.noti(this);
			// an error ends the warmup phase
			return true;
		}
		else if (warmupDone ) {
			warmUpDone = true;
			// Clears the ready time given by setTransferReady once the warmup finishes.
			readyTransfer = 0;
			Log.e(TAG, "warmup end! warmupBytes:" + warmupBytes + " warmupTime:"
					+ warmupTime);
			if(m_listener != null)
				m_listener.noti(this);
		} else
		{
			if(m_listener != null)
				m_listener.noti(this);
			
		}

		return warmupDone;
	}
	/**
	 * Adds one count to the transfer totals and returns true once transferMaxTime is exceeded or
	 * error is set; the listener is notified on every call, whatever the result.
	 */
	private synchronized boolean isTransferDone_newlogic(int numBytes,int direction) {
		boolean done = false;
	
		if( numBytes == BYTESREADERR)
		{
			error.set(true);
			Log.e(TAG, "error.set bytes == BYTESREADERR 2");
			numBytes = 0;
		}
		
		transferBytes += numBytes;
		// The first call starts the microsecond clock and reports that start to the listener, once
		// per test.
		if( startTransfer == 0 )
		{
			startTransfer = microTime();
			if(m_listener != null)
				m_listener.transferStart(startTransfer);
		}
		transferTime = microTime() - startTransfer;
		// With transferMaxTime 10000000, the first call after more than 10 s have passed ends the
		// transfer; 0 disables the limit, so only an error or the caller's mRun check ends it.
		if ( transferMaxTime > 0 && transferTime > transferMaxTime ) 
		{
			transferTimeOver = true;
			done = true;
		}
		if( transferTimeOver )
		{
			Log.e(TAG, "Max Data transfer - test end normally // thread num : "+ singleThreadNum );
			done = true;
		}
		
		if( done == true  )
		{
			// Direction 0 and 1 match DOWNLOAD and UPLOAD.
			if(direction == 0)
				Log.e(TAG, "Download Finish"  );
			else if(direction == 1)
				Log.e(TAG, "Upload Finish"  );
			Log.e(TAG, "transfer_end transferBytes:" + transferBytes
					+ " transferTime:" + transferTime + "// thread num : "+ singleThreadNum);	
		}
		if ( transferBytes > 0 ) 
		{
			testStatus = "OK";
		}
		
		// an error always ends the transfer
		boolean graphCheck = done;
		if(error.get())
			graphCheck = true;
		
		if(m_listener != null)
			m_listener.noti(this);

		return graphCheck;
	}


	@Override
	public void run()
	{
		Log.e(TAG, "$$$ invidualTests start ");

		// Restamps duringTime and clears testDone before the chosen direction runs on the calling
		// thread.
		duringTime = System.currentTimeMillis();

		testDone = false;

		if(downstream) {
			download();
		} else {
			upload();
		}
	}


	private void upload()
	{
		mRun = true;
		Random rand = new Random();

		// A new array is all zeros, so without randomEnabled the upload sends zero bytes as
		// payload.
		byte msgBuffer[] = new byte[sendDataChunkSize];

		// The POST goes to the root path, unlike the download, which names a byte count.
		String urlString = "http://" + target+":"+port ;

		int tryCnt;
		int tryLoop = 3;  // 2 Retry! 
		for (tryCnt=0; tryCnt< tryLoop; tryCnt++) {
			Log.d(TAG, App.Function() + ", try Count:" + tryCnt );
			isConnected = false;
			error.set(false);
			try {

				URL url = new URL(urlString);
				httpCallTest = new HTTPNativeConnection(url);
				httpCallTest.setRequestMethod("POST");
				httpCallTest.setChunkedStreamingMode(0);
				if(mCookie!=null && mCookie.length() > 0){
					httpCallTest.setRequestProperty("Cookie", mCookie);
				}
				if(FEATURE_USING_POCO_LIB){
					httpCallTest.mConnectTimeOut = 10000;
						
					httpCallTest.mListener = new HTTPNativeConnection.IListener() {

						public void onSendCommand(byte[] commandData) {
							
						}

						public boolean onReady()
						{
							return false;
						}

						public boolean onCompleted() {
							return false;
						}

						public void onResponse(byte[] buffer, int offset, int respSize)
						{
						}

						public void onEnd() {
						}
						
						@Override
						public void onSocketErrorCode(int errorCode)
								throws IOException {
						}
						
						@Override
						public void onSocketError(String errorMsg, int errorCode)
								throws IOException {
						
							Log.d(TAG, "HTTP, onSocketError:" + errorMsg);
							throw new IOException(errorMsg);
							
						}

						
					};
					httpCallTest.setConnectTimeout(2000);
					httpCallTest.connect();
					// Marked connected right after connect, so failures while writing do not cause
					// another attempt.
					isConnected =true;
					
					long txTotalbyte=0;
					HTTPNativeConnection.OutputStream outputStream = httpCallTest.getoutputStream();
					
					int writeCnt = 0;

					
					Log.e(TAG,"upload start!!");
					// Baseline for the per-write deltas below.
					txTotalbyte = httpCallTest.getTxTotalBytes();
					// This warmup loop does not check mRun, so it runs until a warmup limit or an
					// error.
					while( true )
					{
						// With randomEnabled the payload is refilled on writes 0, 10, 20 and so
						// on.
						if(randomEnabled && writeCnt%10 == 0) {
							rand.nextBytes(msgBuffer);
						}
						outputStream.write(msgBuffer, 0, sendDataChunkSize);
						// Counts the change in the connection's transmitted total rather than
						// sendDataChunkSize, so each step adds only what getTxTotalBytes reports
						// as sent.
						int addSendBytes  =  (int) (httpCallTest.getTxTotalBytes() - txTotalbyte);
						txTotalbyte +=addSendBytes;
						writeCnt++;
						if( isWarmupDone_newlogic(addSendBytes) == false )
						{
							continue;
						} else
						{
							Log.e(TAG,"warmup check passed");
							break;
						}
					}
			

					writeCnt = 0;
					
					while (true)
					{
						if(randomEnabled && writeCnt%10 == 0) {
							rand.nextBytes(msgBuffer);
						}

						outputStream.write(msgBuffer, 0, sendDataChunkSize);
						int addSendBytes  = (int)  (httpCallTest.getTxTotalBytes() - txTotalbyte);
						txTotalbyte +=addSendBytes;
						writeCnt++;
						// The transfer check runs before mRun is tested, so the write made just
						// before a stop is still counted.
						if(isTransferDone_newlogic(addSendBytes,UPLOAD) == false && mRun == true)
						{
							continue;
						} else
						{
							testDone = true;
							break;
						}
					}					
					
					
				}
			} catch (MalformedURLException e) {
				error.set(true);
				Log.e(TAG, "error.set MalformedURLException - upload");
			} catch (IOException io) {
				error.set(true);
				Log.e(TAG, "error.set IOException - upload");
			} catch (Exception e)
			{
				// other failures only end this attempt
			} finally
			{
				if(httpCallTest != null)
				{
					httpCallTest.close();
					httpCallTest = null;
				}
				Log.e(TAG, "Upload Finish!!");
			}
			
			if( isConnected == false)
			{
				continue;
			} else
			{
				break;
			}
		}
	}

	/**
	 * Blocks the calling thread on this object's monitor only when the listener asks for it.
	 * wait() releases the monitor until another thread notifies this object.
	 */
	private synchronized void waitForDisconnect() {
		if(m_listener != null) {
			Log.d(TAG, "$$$ wait thread for disconnect duringTime : " + (System.currentTimeMillis() - duringTime) + " ms");
			if(m_listener.isWaitForDisconnect(this)) {
				try {
					wait();
				} catch (InterruptedException e) {
					Log.e(TAG,"InterruptedException - waitForDisconnect()");
				}
			}
		}
	}

	
	/**
	 * Stores the given connection and streams so that disconnect() closes them.
	 */
	private void closeConnection(HttpURLConnection conn, InputStream in,OutputStream out) {
		mConn = conn;
		mConnIn = in;
		mConnOut = out;
		disconnect();
	}

	/**
	 * The download warmup and the download and upload transfer loops check mRun; the upload
	 * warmup does not.
	 */
	public void stopTest() {
		mRun = false;
	}


	public void setSingleThreadNum(int num) {
		singleThreadNum = num;
	}

	public void setTarget(final String str) {
		target = str;
	}

	public void setPort(int x) {
		port = x;
	}

	public void setWarmupMaxTime(int x) {
		warmupMaxTime = x;
	}

	public void setWarmupMaxBytes(final long n) {
		warmupMaxBytes = n;
	}

	public void setTransferMaxTime(int x) {
		transferMaxTime = x;
	}

	public void setTransferMaxBytes(final long n) {
		transferMaxBytes = n;
	}
	
	public void setBufferSize(int size) {
		bufferSize = size;
	}
	
	/**
	 * Sets the same bufferSize field as setBufferSize.
	 */
	public void setReceiveBufferSize(int size) {
		bufferSize = size;
	}
	
	public void setSendDataChunk(int x) {
		sendDataChunkSize = x;
	}
	public void setPostDataLenght(long length){
		postDataLength = length;
	}

	public void setRandomEnabled(boolean enabled){
		randomEnabled = enabled;
	}
	
	private StateListener m_listener = null;
	public void setStateListener(final StateListener listener) {
		m_listener = listener;
	}
	
	private boolean isConnected = false;
	/**
	 * Stops the loops, then closes the output stream, the input stream and the connection, each
	 * only if present. Close failures are logged, and each field is nulled so a second call closes
	 * nothing.
	 */
	public synchronized void disconnect() {
		Log.e(TAG, "$$$ disconnect - start " + (System.currentTimeMillis() - duringTime) + " ms // thread num : "+singleThreadNum );
		
		System.currentTimeMillis();
		
		mRun = false;

		if (mConnOut != null) {
			try {
				mConnOut.close();
			} catch (IOException e) {
				Log.e(TAG,"HTTP OutputStrem error:" + e.getMessage());
			}
			mConnOut = null;
		}
		
		if(mConnIn != null) {
			try {
				mConnIn.close();
			} catch (IOException e) {
				Log.e(TAG,"HTTP InputStrem error:" + e.getMessage());
			}
			mConnIn = null;
		}
		if (mConn != null) {
			mConn.disconnect();
			mConn = null;
		}
		
		Log.e(TAG, "$$$ disconnect - test thread end " + (System.currentTimeMillis() - duringTime) + " ms // thread num : "+singleThreadNum );
	}

	public void setCookie(String cookie) {
		mCookie = cookie;
		Log.d("AUTOCALL", App.Function()+", mCookie:"+mCookie);
	}
}

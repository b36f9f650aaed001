/*
 * Measures round-trip time, jitter and packet loss to a server by sending a fixed burst of
 * numbered pings, either as UDP datagrams or through a TcpClient when the server name's third
 * underscore-separated field is "TCP". IdleStart sets the ping count and timeouts, allocates the
 * results buffer and picks the mode. TrafficSetupStart then resolves the address and opens the
 * socket or client, and TrafficStart runs runTask on its own thread, so the three must be called
 * in that order. The worker loop and the TCP callbacks update shared counters, the results array
 * and the running jitter sum, and each reply is pushed to the listener with the running average,
 * jitter and loss. ReleaseStart and TrafficEnd stop the threads and the TCP client; ReleaseStart
 * also computes final statistics unless canceled, and output publishes them as both a positional
 * string list and a JSON map.
 */
package com.alvivo.speedtest.tests;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This test runs UDP Ping (or TCP Ping if the server is configured for TCP).</p>
 * Sends a burst of packets towards a server, the sequence numbers are checked
 * on the reply to detect lost packets.
 *
 */
public class LatencyCall extends TestXM {

	/**
	 * Written by the TCP client callbacks and polled by the worker thread's spin loop; true means
	 * the client disconnected or failed to connect.
	 */
	private volatile boolean isTCPRecv;
	public static final String STRING_ID = "JUDPLATENCY";
	private static final String TAG = "LatencyCall";
	public static final String TAG_TC = "TC";

	private static final int REQUEST 	= 0x00;
	private static final int RESPONSE 	= 0x01;
	private static final String LATENCYRUN  = "Running latency and loss tests";
	private static final String LATENCYDONE = "Latency and loss tests completed";
	public static final int PING_COUNT      = 10;
	public static final int PING_TIMEOUT    = 1000; // ms
	public static final int PING_INTERVAL   = 1000; // ms
	
	private DatagramSocket socket = null;
	private InetAddress address = null;
	private boolean mIsRun = true;
	
	private double mPercentile = 100; //100th percentile for default
	
	public static final String JSON_RTT_MIN = "rtt_min";
	public static final String JSON_RTT_MAX = "rtt_max";
	public static final String JSON_RTT_AVG = "rtt_avg";
	
	public static final String JSON_RTT_STDDEV = "rtt_stddev";
	public static final String JSON_RECEIVED_PACKETS = "received_packets";
	public static final String JSON_LOST_PACKETS = "lost_packets";
	public static final String JSON_JITTER = "jitter";

	String  target = "";
	int     port = 0;
	
	String  infoString = LATENCYRUN;
	String  testStatus = "FAIL"; // We assume a failed test unless success
	/**
	 * Average and standard deviation are kept in nanoseconds; output divides by 1,000,000 to
	 * report milliseconds.
	 */
	double  average = 0.0;
	double  stddeviation = 0.0;
	/**
	 * Smallest and largest RTT in nanoseconds, taken from the sorted results.
	 */
	long    minimum = 0;
	long    maximum = 0;

	/**
	 * Set from System.nanoTime at the start of each run, so elapsed time is checked against
	 * maxExecutionTime in nanoseconds.
	 */
	private long startTime = 0l;
	/**
	 * A value of 0 or less turns the duration cap off.
	 */
	private long maxExecutionTime = 0l;
	/**
	 * Applies only once 100 or more replies exist: only the lowest ceil(percentile% of count) RTTs
	 * are averaged. For example, 200 replies at 95 gives 190; at 100 all are kept.
	 */
	private double percentile = 100.0; // the percentile to accept
	/**
	 * Ping count per run, set in IdleStart, which also sizes results to match.
	 */
	private int numdatagrams = 0;
	/**
	 * Milliseconds to wait for each reply, counted from that ping's send time.
	 */
	private int delayTimeout = 0;
	private int sentPackets = 0;
	private int recvPackets = 0;
	private int lossPackets = 0;
	/**
	 * Target spacing between sends in nanoseconds; sleep waits for whatever the RTT left of it.
	 */
	private int interPacketTime = 0;

	/**
	 * RTTs in nanoseconds, stored in arrival order at index recvPackets-1, so lost pings leave no
	 * gaps. getRttAvg sorts the filled part in place, so after a reply the order is by value, not
	 * by send.
	 */
	private long[] results = null;
	/**
	 * When set, receives one Result per finished run.
	 */
	private BlockingQueue<Result> bq_results = null;

	private int mCallCount;
	private boolean mForceStop;
	private Thread mLatencyThread;

	private boolean isTCPMode = false;
	/**
	 * Worker body. The UDP branch sends one ping at a time and waits for its matching reply. The
	 * TCP branch hands the whole burst to the client and waits for its callbacks.
	 */
	private Runnable runTask = new Runnable() {
		@Override
		public void run() {
			LatencyCall.this.start();

			long sentTime;
			sentPackets  = 0;
			recvPackets  = 0;
			startTime = System.nanoTime();

			if(!isTCPMode) {
				for (int i=0; i<numdatagrams;i++) {
					
					Log.e(TAG, "check");
					
					// A null socket means setup failed or release already closed it; the run is
					// reported as failed and release is requested.
					if(socket == null) {
						Log.e(TAG, "socket == null");
						failure();
						if(mOnTestEventListener != null) mOnTestEventListener.onReleaseStart();
						return;
					}

					// Are we past the maximum test duration
					if(maxExecutionTime > 0) {
						// Once the cap is exceeded, the loop breaks and the partial counts are
						// posted as they stand.
						if((System.nanoTime() - startTime) > maxExecutionTime) 
						{
							break;
						}
					}

					// The ping id goes into bytes 0-3 so the reply can be matched to this request.
					UdpDatagram request = new UdpDatagram(i,UdpDatagram.CLIENTTOSERVERMAGIC);
					byte [] datagram = request.byteArray();
					DatagramPacket pingRequest = new DatagramPacket(datagram, datagram.length, address, port);
					long recvID = 0;

					// The DatagramPacket holds this same byte array, so setTime still changes the
					// bytes that are sent even though the packet was built first.
					sentTime = System.nanoTime();
					request.setTime(sentTime);

					writePingRequestLog(i);

					try {
						if(socket == null) {
							Log.e(TAG, "socket == null");
							failure();
							if(mOnTestEventListener != null) mOnTestEventListener.onReleaseStart();
							return;
						}
						
						socket.send(pingRequest);

						sentPackets++;
					} catch (IOException e) {
						e.printStackTrace();
						failure();
						return;
					} catch(Exception e) {
						e.printStackTrace();
						failure();
						return;
					}

					try { 
						// Skip replies to earlier requests until the current one arrives or the timeout runs out
						do{
							// The remaining wait is delayTimeout minus the milliseconds since the
							// send, so stale replies cannot stretch one ping's total wait. For
							// example, with 1000 and 300 ms elapsed, the socket timeout becomes
							// 700.
							long curTime = System.nanoTime();
							long remainderTime = delayTimeout - (curTime - sentTime) / 1000000;
							
							if(remainderTime <= 0) {
								throw new PacketTimeOutException();
							}
							
							socket.setSoTimeout( (int) remainderTime);
							// The reply overwrites datagram, the request's own buffer, which is
							// then parsed to read the echoed id.
							socket.receive(pingRequest);
							UdpDatagram response = new UdpDatagram(datagram);
							recvID = response.datagramid; 
						}while(recvID != i && !mForceStop);

					} catch (SocketTimeoutException e) {
						// Every receive failure counts as one lost ping and reports a zero RTT.
						// The continue skips sleep, so the next ping is sent right after the
						// timeout.
						lossPackets++;
						writePingLossResponseLog((int)recvID);

						mOnTestEventListener.onPing(0, getRttAvg(), 0, getLoss());

						continue;
					} catch (IOException e) {
						lossPackets++;
						writePingLossResponseLog((int)recvID);

						mOnTestEventListener.onPing(0, getRttAvg(), 0, getLoss());

						continue;
					} 
					catch (PacketTimeOutException e){

						lossPackets++;
						writePingLossResponseLog((int)recvID);

						mOnTestEventListener.onPing(0, getRttAvg(), 0, getLoss());

						continue;
					}
					catch (Exception e){

						lossPackets++;
						writePingLossResponseLog((int)recvID);

						mOnTestEventListener.onPing(0, getRttAvg(), 0, getLoss());						

						continue;
					}

					// The receive time is taken right after the matching reply, before any
					// bookkeeping, so RTT excludes the listener calls.
					long recvTime = System.nanoTime();
					recvPackets++;

					if(mForceStop){
						failure();
						return;
					}

					long timeDiff = recvTime - sentTime;
					results[recvPackets-1] = timeDiff;

					double currentRtt = (double) timeDiff / 1000000;

					double currentJitter = 0;

					// Jitter is the mean absolute change between consecutive received RTTs in ms;
					// the first reply adds 0 because it has no predecessor. For example, RTTs of
					// 20, 25 and 22 give a sum of 0+5+3=8.
					currentJitter = Math.abs(lastestResult / 1000000.0 - currentRtt);

					totalJitter += recvPackets-1 == 0 ? 0 : currentJitter;					
					lastestResult = timeDiff;

					writePingResponseLog((int)recvID, currentRtt);

					mOnTestEventListener.onPing((double) timeDiff, getRttAvg(), getJitter(), getLoss());
					mOnTestEventListener.onSendChartData(-1, currentRtt);
					Log.d(TAG, "RTT : " + String.format("%.2f", currentRtt));

					// Spaces sends about interPacketTime apart from each send; an RTT of 40 ms
					// leaves a 960 ms sleep at the 1 s interval.
					sleep(timeDiff);
				}
			}
			else
			{
				Log.e(TAG, "TCP check");
				
				if(mTcpClient == null) return;

				// Are we past the maximum test duration
				if(maxExecutionTime > 0) {
					if((System.nanoTime() - startTime) > maxExecutionTime) 
					{
						return;	
					}
				}

				// Reset before starting so the spin below waits for this run's onDisconnect or
				// onConnectError, not a flag left over from an earlier run.
				isTCPRecv = false;
				startTCPClient(numdatagrams);

				// Wait until the TCP client disconnects or fails
				while(!isTCPRecv){ Thread.yield(); }

				if(mForceStop){
					failure();
					return;
				}
			}

			int index = recvPackets;
			int count = numdatagrams;
			
			if(bq_results != null) {
				// Result divides the nanosecond average by 1000, so rtt is in microseconds.
				Result result = new Result(target, (long) average);
				try {
					bq_results.put(result);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			Log.e(TAG, "check release start");
			
			if(mOnTestEventListener != null) mOnTestEventListener.onReleaseStart();
		}
	};
	private TcpClient mTcpClient;

	private double totalJitter;

	private long lastestResult;

	private Thread mRecvThread;

	private Thread mLossThread;

	/**
	 * Marks the test FAIL, publishes whatever statistics exist, then calls finish.
	 */
	private void failure() {
		
		Log.e(TAG, "test failure");
		
		testStatus = "FAIL";
		output();
		finish();
	}
	
	/**
	 * Uses 10 pings, a 1 s send interval and a 1000 ms reply timeout. The mode comes from the
	 * server name: "a_b_TCP" (case-insensitive) selects TCP. A name with an underscore but fewer
	 * than three fields throws, is caught and selects UDP. A third field other than TCP leaves the
	 * mode unchanged.
	 */
	public void IdleStart(int callCount){
		
		target = getServer();
		port = getLatencyPort();
		
		numdatagrams 		= 	10;
		results 			= 	new long[numdatagrams];
		interPacketTime 	= 	1000000000; // interval between packets sent to the target (ns)
		delayTimeout 		= 	1000 ;
		mCallCount = (callCount + 1);
		
		Log.d(TAG, "Best target : " + target);
		Log.d(TAG, "Best address : " + port);
		
		try {
			String serverName = getServerName();
			if(serverName != null && !serverName.equals("")) 
			{
				if(serverName.contains("_")) 
				{
					String[] serverData = serverName.split("_");
					if(serverData[2].equalsIgnoreCase("TCP")) {
						isTCPMode = true;
					}
				}
				else 
				{
					isTCPMode = false;
				}
			}
			else
			{
				isTCPMode = false;
			}
		}catch(Exception e) {
			Log.d(TAG, "TCP mode check has exception : " + e.getMessage());
			isTCPMode = false;
		}
		
		Log.d(TAG, "TCP Mode : " + isTCPMode);
	}
	
	private String ipAddress;
	
	/**
	 * If the target host cannot be resolved, or the UDP socket cannot be opened,
	 * onTrafficSetupFail is reported and the method returns early. Only a full success reaches
	 * onTrafficSetupEnd. TCP mode passes the resolved IP string, port and reply timeout to the
	 * client.
	 */
	@Override
	public void TrafficSetupStart() {
		try {
			
			target = getServer();
			port = getLatencyPort();

			address = InetAddress.getByName(target);
			ipAddress = address.getHostAddress();
			
			Log.d(TAG, "Target ip address : " + ipAddress + ", target " + target + ", " + port +", ,  "+address);
			
			Log.d(TAG,"Target ip address : " + ipAddress);
		} catch (UnknownHostException e) {
			Log.d(TAG, "onTrafficSetupFail : UnknownHostException");
			mOnTestEventListener.onTrafficSetupFail();
			return;
		}
		
		if(isTCPMode) 
		{
			mTcpClient = new TcpClient(ipAddress, port, delayTimeout);
		}
		else 
		{
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(delayTimeout);
			} catch (SocketException e) {
				Log.d(TAG, "onTrafficSetupFail : SocketException");
				mOnTestEventListener.onTrafficSetupFail();
				return;
			}
		}
		
		mOnTestEventListener.onTrafficSetupEnd();
	}

	@Override
	public void SetupStart(){
	}
	
	/**
	 * The threads and the TCP client are stopped before getStats runs, so the statistics see the
	 * final counters. Unless canceled, getStats marks the test OK and publishes output.
	 */
	public void ReleaseStart(boolean bCanceled) {
		
		Log.d(TAG, "Release Start");

		// Stop the test
		stopTCPClient();
		mIsRun = false;

		if(mLossThread != null) {mLossThread.interrupt(); mLossThread = null;}
		if(mRecvThread != null) {mRecvThread.interrupt(); mRecvThread = null;}

		// Tell the worker thread to stop
		if (mLatencyThread != null)
		{
			mLatencyThread.interrupt(); 
			mLatencyThread = null;
		}

		// Get the statistics and post the output
		if (!bCanceled) getStats();

		// Setting socket to null makes a still-running worker take its socket == null branch on
		// its next ping.
		if (socket != null) {
			socket.close();
			socket.disconnect();
			socket = null;
		}
	}
	
	public void CallEnd(){
		output();
	}

	private void writePingRequestLog(int index)
	{
	}

	private void writePingResponseLog(int index, double rtt)
	{
		int count = recvPackets;
		if (count >= 100) count = (int) Math.ceil(percentile / 100.0 * count);

		for (int i=0; i<count; i++){
			long timeDiff = results[i];
		}
	}

	private void writePingLossResponseLog(int index)
	{
		int count = recvPackets;
		if (count >= 100) count = (int) Math.ceil(percentile / 100.0 * count);

		for (int i=0; i<count; i++){
			long timeDiff = results[i];
		}
	}

	/**
	 * The last msg_id reported by the TCP client's onSend; each onMessage must echo it or the run
	 * fails.
	 */
	private int currentID = -1;

	@Override
	public void TrafficStart() {
		// Creates a new worker thread on every call.
		mLatencyThread = new Thread(runTask, "Latency Thread");
		mLatencyThread.start();
	}

	@Override
	public void TrafficEnd() {
		Log.d(TAG, "Traffic End");
		
		// Stop the test
		stopTCPClient();
		mIsRun = false;

		if(mLossThread != null) {mLossThread.interrupt(); mLossThread = null;}
		if(mRecvThread != null) {mRecvThread.interrupt(); mRecvThread = null;}
		if (mLatencyThread != null)
		{
			mLatencyThread.interrupt(); 
			mLatencyThread = null;
		}
	}
	
	public class Result {
		/**
		 * For example, an average of 25,000,000 ns is stored as an rtt of 25,000.
		 */
		public Result(String server_addr, long rtt) {
			target = server_addr;
			this.rtt = rtt / 1000;
		}
		public String target;
		public long rtt;
	}

	private static class PacketTimeOutException extends Exception {

	}

	// The data to ensure each datagram is unique and for matching replies to requests
	private static class UdpDatagram {

		/**
		 * The packet is 16 bytes, big-endian: id in bytes 0-3, seconds in 4-7, microseconds in
		 * 8-11 and magic in 12-15. This constructor reads the four ints in that order and keeps
		 * the array.
		 */
		UdpDatagram(byte[] indata) {
			arrayRepresentation = indata;
			ByteBuffer b = ByteBuffer.wrap(arrayRepresentation);
			datagramid = b.getInt();
			starttimesec = b.getInt();
			starttimeusec = b.getInt();
			magic = b.getInt();
		}

		/**
		 * The time bytes stay zero until setTime fills them.
		 */
		UdpDatagram(int id,int magicvalue) {
			datagramid = id;
			magic = magicvalue;
			arrayRepresentation = new byte[PACKETSIZE];
			arrayRepresentation[0] = (byte) (datagramid >>> 24);
			arrayRepresentation[1] = (byte) (datagramid >>> 16);
			arrayRepresentation[2] = (byte) (datagramid >>> 8);
			arrayRepresentation[3] = (byte) (datagramid);
			arrayRepresentation[12] = (byte) (magic >>> 24);
			arrayRepresentation[13] = (byte) (magic >>> 16);
			arrayRepresentation[14] = (byte) (magic >>> 8);
			arrayRepresentation[15] = (byte) (magic);    	    	
		}

		byte[] byteArray() {
			return arrayRepresentation;
		}

		/**
		 * Splits the nanoTime value into whole seconds and the microseconds within that second;
		 * 5,123,456,789 ns becomes 5 and 123,456.
		 */
		void setTime(long nanotime) {
			int firstpart = (int)((nanotime) / 1000000000);
			int scndpart = (int)(((nanotime) / 1000) % 1000000);
			arrayRepresentation[4] = (byte) (firstpart >>> 24);
			arrayRepresentation[5] = (byte) (firstpart >>> 16);
			arrayRepresentation[6] = (byte) (firstpart >>> 8);
			arrayRepresentation[7] = (byte) (firstpart);
			arrayRepresentation[8] = (byte) (scndpart >>> 24);
			arrayRepresentation[9] = (byte) (scndpart >>> 16);
			arrayRepresentation[10] = (byte) (scndpart >>> 8);
			arrayRepresentation[11] = (byte) (scndpart);
		}

		static final int PACKETSIZE = 4+4+4+4;
		static final int CLIENTTOSERVERMAGIC = 0x9000;
		static final int SERVERTOCLIENTMAGIC = 0x6000;

		int datagramid;
		int magic;
		int starttimesec;
		int starttimeusec;
		byte[] arrayRepresentation;
	}
	
	/**
	 * Builds a positional string list and a keyed JSON map side by side, converting nanosecond
	 * RTTs to milliseconds. Jitter appears only in the JSON. The Unix timestamp is in seconds, so
	 * it is multiplied by 1000 for the Date.
	 */
	private void output()
	{
		Map<String, Object> jsonOutputs = new HashMap<>();

		List<String> outputs = new ArrayList<String>();
		outputs.add(STRING_ID);
		jsonOutputs.put("type", STRING_ID);
		Long unixTime = unixTimeStamp();
		outputs.add(Long.toString(unixTime));
		jsonOutputs.put("timestamp", unixTime);
		jsonOutputs.put("datetime", sGetDateAsIso8601String(new Date(unixTime*1000)));
		outputs.add(testStatus);
		jsonOutputs.put("success", isSuccessful());
		outputs.add(getServerName());
		jsonOutputs.put("target", getServerName());
		outputs.add(target);
		jsonOutputs.put("target_ipaddress", target);
		outputs.add(Double.toString(average / 1000000));
		jsonOutputs.put(JSON_RTT_AVG, average / 1000000);
		outputs.add(Double.toString(minimum / 1000000.0));
		jsonOutputs.put(JSON_RTT_MIN, minimum / 1000000.0);
		outputs.add(Double.toString(maximum / 1000000.0));
		jsonOutputs.put(JSON_RTT_MAX, maximum / 1000000.0);
		outputs.add(Double.toString(stddeviation / 1000000));
		jsonOutputs.put(JSON_RTT_STDDEV, stddeviation / 1000000);
		outputs.add(Integer.toString(recvPackets));
		jsonOutputs.put(JSON_RECEIVED_PACKETS, recvPackets);
		outputs.add(Double.toString(getLoss()));
		jsonOutputs.put(JSON_LOST_PACKETS, getLoss());
		jsonOutputs.put(JSON_JITTER, getJitter());
		// The list always holds more than one element, so toArray returns a new array sized to the
		// list.
		setOutput(outputs.toArray(new String[1]));
		setJSONOutput(jsonOutputs);
	}
	
	public boolean isSuccessful()
	{
	    return testStatus.equals("OK");
	}
	
	/**
	 * Loss as a percentage of pings actually sent; 2 lost out of 10 sent gives 20.0. With nothing
	 * sent it stays 0.
	 */
	public double getLoss()
	{
		double loss = 0;
		if (sentPackets > 0) loss = ((float)lossPackets / (float)sentPackets)*100.0; 
		return loss;
	}
	
	public double getJitter()
	{
		// Divides by every received reply, including the first, which added no jitter; RTTs of 20,
		// 25 and 22 give 8/3 ≈ 2.67 ms.
		return recvPackets > 0 ? totalJitter / (double) recvPackets : 0;
	}
	
	/**
	 * As a side effect, sorts the filled part of results in place and updates minimum and maximum
	 * on each call.
	 */
	private double getRttAvg()
	{
		int index = recvPackets; // For sub 100th
		if(index >= 100) index = (int) Math.ceil(percentile / 100.0 * index);
		double avg = 0.0;

		if (index>0) 
		{
			Arrays.sort(results, 0, recvPackets);
			minimum = results[0];
			maximum = results[index-1];

			for (int i=0; i<index; i++)
				avg += results[i];

			avg = avg / (double)index;
		}
		
		return avg;
	}

    /**
     * Computes the sample standard deviation with an index-1 divisor; a single reply gives 0. For
     * example, RTTs of 20 and 30 ms have a mean of 25 and a squared-deviation sum of 50, which
     * gives sqrt(50/1) ≈ 7.07 ms.
     */
    private void getStats() 
	{
    	Log.e(TAG, "test OK");
    		testStatus = "OK";
	    	
	    	int index = recvPackets; // For sub 100th
            if (index > 0)
			{
				if (index >= 100)
				index = (int) Math.ceil(percentile / 100.0 * index);	
			

          	Arrays.sort(results, 0, recvPackets);
          	minimum = results[0]; 
          	maximum = results[index-1]; 

          	average = 0.0;
          	for (int i=0; i<index; i++)
          	{
          	   average += results[i];
          	}

          	average = average / (double)index;

	        Log.e(TAG,"rtt average : " + String.format("%.2f",(average/1000000)));

            Log.d(TAG, "RTT : " + String.format("%.2f", (average/1000000)));
            
            Log.d(TAG, "Jitter : " + String.format("%.1f", getJitter()));
            Log.d(TAG, "loss : " + String.format("%.1f(%%)",getLoss()));
            
            mOnTestEventListener.onSendChartData(3, (double)average/1000000);

          	stddeviation = 0.0;
          	for (int i=0; i<index; i++) 
          	{
          		stddeviation +=  Math.pow((double) results[i]-average,2);
          	}

          	if (index-1>0) 
          	{
          	   stddeviation = Math.sqrt(stddeviation / (double)(index-1));
          	} 
          	else 
          	{
          	   stddeviation = 0.0;
        	}
			} 
			
			else 
			{
	            // With no replies, every RTT figure is zero, but the status stays OK.
	            minimum = 0;
	            maximum = 0;
				average = 0.0;
          	    stddeviation = 0.0;
			}
            
        	output();
        	finish();
	    	infoString = LATENCYDONE;
	}

    /**
     * Converts the nanoseconds left of interPacketTime into milliseconds plus a remainder for
     * Thread.sleep; a remainder of zero or less skips the sleep, and an interrupt just ends it
     * early.
     */
    private void sleep(long timediff)
    {
		long value   = interPacketTime - timediff;
		long vms     = (long) Math.floor(value / 1000000);
		int  vnanos  = (int) value % 1000000;
		
		if (value>0) 
		{
			try { 
				Thread.sleep(vms,vnanos); 
			} catch (InterruptedException e2) {}
		}
		
    }
    
    /**
     * The worker checks this flag after each received UDP reply and after the TCP wait; both paths
     * end in failure.
     */
    public void forceStop(){
		mForceStop = true;
	}

	/**
	 * Registers the callbacks before connect so that no event from the burst is missed. The RTT is
	 * local nanoTime minus the reply's msg_time, stored and reported the same way as in the UDP
	 * loop.
	 */
	public void startTCPClient(int numdatagrams) 
	{
		mTcpClient.setClientCallback(new TcpClient.ClientCallback() {
			@Override
			public void onSend(String msg)
			{
				try {					
					JSONObject info = new JSONObject(new String(msg));
					currentID = info.getInt("msg_id");
					Log.d("TC", "JSON || onSend " + info);
					
					sentPackets++;
				} 
				catch (JSONException e) 
				{		
					e.printStackTrace();
					Log.d("TC", "NOT JSON || onSend !! "+msg);
				}
			}

			@Override
			public void onMessage(String msg) {
				try {
					long recvTime = System.nanoTime();
					recvPackets++;
					JSONObject info = new JSONObject(new String(msg));
					Log.d("TC", "JSON || onMessage " + info);
					
					int index = info.getInt("msg_id");
					long sendTime = info.getLong("msg_time");
					
					// A reply whose id differs from the last sent id ends the whole test as
					// failed.
					if(currentID != index) {
						Log.d("TC", "NOT matching index : " + currentID+"//"+index);
						failure();
						return;
					}
					
					long timeDiff =  (recvTime-sendTime);
					results[recvPackets-1] = timeDiff;

					double currentRtt = (double) timeDiff / 1000000;
					double currentJitter = 0;

					currentJitter = Math.abs(lastestResult / 1000000.0 - currentRtt);
					
					totalJitter += recvPackets-1 == 0 ? 0 : currentJitter;					
					lastestResult = timeDiff;

					writePingResponseLog(index, currentRtt);

					mOnTestEventListener.onPing((double) timeDiff, getRttAvg(), getJitter(), getLoss());
					mOnTestEventListener.onSendChartData(-1, currentRtt);
					Log.d(TAG, "RTT : " + String.format("%.2f", currentRtt));
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("TC", "NOT JSON || onMessage !! "+msg);
				}
			}

			@Override
			public void onConnect(TcpClient client) {
				
				Log.d("TC", "onConnect !! ");
			}

			@Override
			public void onDisconnect(final TcpClient client, final String message, final int msgId) {
				
				Log.d("TC", "onDisconnect !! "+message + " id : " + msgId);
				// Releases the worker's spin wait.
				isTCPRecv = true;
			}

			@Override
			public void onConnectError(final TcpClient client, final String message, final int msgId) {
				Log.d("TC", "onConnectError !! "+message+ " id : "+msgId);
		
				// A connect error counts as one lost ping and also releases the worker's wait.
				lossPackets++;
				writePingLossResponseLog(msgId);
				isTCPRecv = true;
			}
		});

		mTcpClient.connect(numdatagrams);
	}
	
	/**
	 * The null check lets this be called more than once; the callback is removed so that no late
	 * events reach this test.
	 */
	public void stopTCPClient()
	{
		if (mTcpClient != null) 
		{
			mTcpClient.disconnect();
			mTcpClient.removeClientCallback();
			mTcpClient = null;
		}
	}
	
}

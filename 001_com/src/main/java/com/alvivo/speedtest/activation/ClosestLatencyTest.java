/*
 * Measures UDP round-trip time to one target by sending numbered 16-byte datagrams and timing the
 * echoed replies. run sends on the caller's thread, while mRecvTask, started on a second thread,
 * reads replies from the same socket. The receiver matches each reply to its send time through the
 * datagram id, which indexes mSendTimeList. When its loop ends, the receiver closes the socket,
 * which stops the sender loop. It then computes statistics, queues a Result if a BlockingQueue was
 * set, and wakes the sender waiting on mInstance. Times are held in nanoseconds and reported in
 * microseconds or milliseconds.
 */
package com.alvivo.speedtest.activation;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class ClosestLatencyTest extends ClosestTest {
    private static final String TAG = ClosestLatencyTest.class.getSimpleName();

    public static final String STRING_ID = "JUDPLATENCY";
    private static final String LATENCYRUN = "Running latency and loss tests";
    private static final String LATENCYDONE = "Latency and loss tests completed";

    /**
     * Positions in the output string array that output() builds: status at 2, target at 3, target
     * IP at 4 and average RTT at 5.
     */
    public static final int AVERAGEFIELD = 5;
    public static final int IPTARGETFIELD = 4;
    public static final int STATUSFIELD = 2;
    public static final int TARGETFIELD = 3;
    public static final String JSON_RECEIVED_PACKETS = "received_packets";
    public static final String JSON_LOST_PACKETS = "lost_packets";
    public static final String JSON_RTT_AVG = "rtt_avg";
    public static final String JSON_RTT_MAX = "rtt_max";
    public static final String JSON_RTT_MIN = "rtt_min";
    public static final String JSON_RTT_STDDEV = "rtt_stddev";

    /**
     * The resolved address of target, filled in by run and written to the output.
     */
    String ipAddress;
    Object lock  = new Object();
    String target = "";
    int port = 0;

    String infoString = LATENCYRUN;
    String testStatus = "FAIL";

    /**
     * Statistics in nanoseconds, set by getStats; getLatency also overwrites average.
     */
    double average = 0.0;
    double stddeviation = 0.0;
    long minimum = 0;
    long maximum = 0;

    private DatagramSocket mSocket = null;
    private InetAddress mAddress = null;

    /**
     * startTime and maxExecutionTime are nanoTime values. A maxExecutionTime of 0 or less puts no
     * time limit on the receiver.
     */
    private long startTime = 0;
    private long maxExecutionTime = 0;
    /**
     * Send time in nanoseconds for each datagram id. The sender writes it and the receiver reads
     * it to compute RTT.
     */
    private long mSendTimeList[];

    /**
     * Share of the sorted RTTs used for statistics. It applies only when at least 100 replies
     * arrive.
     */
    private double percentile = 100.0;
    private int numdatagrams = 0;
    private int delayTimeout = 0;
    private int sentPackets = 0;
    private int recvPackets = 0;
    private int interPacketTime = 0;
    /**
     * RTTs in arrival order until getStats sorts the received part. Only the first recvPackets
     * entries are valid.
     */
    private long[] results = null;
    private BlockingQueue<Result> bq_results = null;

    private ClosestLatencyTest mInstance;
    int latencyPort = 0;
    int speedTestPort = 0;
    int throughputPort = 0;

    /**
     * The receiver loop. Besides timing replies, it owns closing the socket and notifying the
     * sender once it stops.
     */
    private Runnable mRecvTask = new Runnable(){
        @Override
        public void run() {
            byte[] recvBuff = new byte[UdpDatagram.PACKETSIZE];
            DatagramPacket packet = new DatagramPacket(recvBuff, recvBuff.length, mAddress, port);
            UdpDatagram datagram = null;

            long addTime;
            long rtt;

            // The loop stops when the time limit passes, when numdatagrams replies have been
            // counted, or once a reply carrying the last id (numdatagrams - 1) arrives. That last
            // case can end it while replies for earlier ids are still pending.
            while ((maxExecutionTime <= 0 || System.nanoTime() - startTime <= maxExecutionTime) &&
                    recvPackets < numdatagrams &&
                    (datagram == null || datagram.datagramid < numdatagrams - 1)
                    ){

                try {
                    // A receive timeout of delayTimeout ms, or a closed socket, throws and ends
                    // the loop.
                    mSocket.receive(packet);
                } catch (Exception e) {
                    break;
                }
                Log.d(TAG, "Receive packet");

                UdpDatagram received = new UdpDatagram(recvBuff);
                // A reply whose id falls outside the send table is skipped without being counted,
                // so it cannot index past results or mSendTimeList.
                if (received.datagramid < 0 || received.datagramid >= mSendTimeList.length) {
                    continue;
                }
                datagram = received;
                addTime = System.nanoTime();
                recvPackets++;

                // Example: a packet sent at nanoTime 1000000000 and received at 1012500000 gives
                // 12500000 ns, which getLastLatency reports as 12 ms.
                rtt = addTime - mSendTimeList[datagram.datagramid];
                results[recvPackets - 1] = rtt;
                lastestResult = rtt;
                Log.d(TAG, "RTT : " + rtt);
            }

            Log.d(TAG, "Socket close");
            // Closing here also ends the sender's loop, which checks isClosed, and lets the sender
            // skip its wait if it has not reached it yet.
            mSocket.close();

            getStats();

            if (bq_results != null) {
                // average is in nanoseconds and the Result constructor divides by 1000, so the
                // queued rtt is in microseconds. The Result is queued even when no reply arrived.
                Result result = new Result(target, (long) average, latencyPort, speedTestPort, throughputPort);

                try {
                    bq_results.put(result);
                } catch (InterruptedException e) {
                }
            }

            // Wakes the sender blocked in run; the lock is the test instance itself.
            synchronized(mInstance) {
                mInstance.notifyAll();
            }
        }
    };

    /**
     * Percentage of sent datagrams with no counted reply: 10 sent and 8 received gives 20.0. With
     * nothing sent, it is 0.0.
     */
    public double getLoss() {
        if (sentPackets > 0)
            return (float) (sentPackets - recvPackets) / sentPackets * 100.0;

        return 0.0;
    }

    /**
     * One queue entry: the target, its three ports and the average RTT in microseconds.
     */
    public class Result {
        public String target;
        public int latencyPort;
        public int speedtestPort;
        public int throughputPort;
        public long rtt;

        public Result(String target, long rtt, int latencyPort, int speedtestPort, int throughputPort) {
            this.target = target;
            this.latencyPort = latencyPort;
            this.speedtestPort = speedtestPort;
            this.throughputPort = throughputPort;
            this.rtt = rtt/1000;
        }
    }

    /**
     * Fixed 16-byte layout, every field big-endian: the id in bytes 0-3, seconds in 4-7,
     * microseconds in 8-11 and a direction magic in 12-15.
     */
    private static class UdpDatagram {
        static final int CLIENTTOSERVERMAGIC = 0x00009000;
        static final int SERVERTOCLIENTMAGIC = 0x00006000;
        static final int PACKETSIZE = 16;
        byte[] arrayRepresentation;
        int datagramid;
        int starttimesec;
        int starttimeusec;
        int magic;

        /**
         * Builds an outgoing datagram. The time bytes stay zero until setTime fills them.
         */
        UdpDatagram(int datagramid, int magic) {
            this.datagramid 			= datagramid;
            this.magic 					= magic;
            arrayRepresentation 		= new byte[UdpDatagram.PACKETSIZE];

            arrayRepresentation[0] 		= (byte)(datagramid >>> 24);
            arrayRepresentation[1] 		= (byte)(datagramid >>> 16);
            arrayRepresentation[2] 		= (byte)(datagramid >>> 8);
            arrayRepresentation[3] 		= (byte)(datagramid);

            arrayRepresentation[12] 	= (byte)(magic >>> 24);
            arrayRepresentation[13] 	= (byte)(magic >>> 16);
            arrayRepresentation[14] 	= (byte)(magic >>> 8);
            arrayRepresentation[15] 	= (byte)(magic);
        }

        /**
         * Parses a received buffer. ByteBuffer reads big-endian by default, which matches how the
         * other constructor writes the bytes. The array is kept, not copied, so it changes with
         * the next receive into the same buffer.
         */
        UdpDatagram(byte[] rep) {
            arrayRepresentation 	= rep;
            ByteBuffer arraybuff    = ByteBuffer.wrap(rep);

            datagramid 				= arraybuff.getInt();
            starttimesec 			= arraybuff.getInt();
            starttimeusec 			= arraybuff.getInt();
            magic 					= arraybuff.getInt();
        }

        byte[] byteArray() {
            return arrayRepresentation;
        }

        /**
         * Splits nanoseconds into whole seconds and the microsecond remainder: 5123456789 gives 5
         * s and 123456 us. The sender passes System.nanoTime, so these fields hold a monotonic
         * reading, not wall-clock time.
         */
        void setTime(long timens) {
            // Extract second and microseconds
            int timesec 	= (int)(timens/1000000000);
            int timeusec 	= (int)((timens/1000) % 1000000);

            arrayRepresentation[4] = (byte)(timesec >>> 24);
            arrayRepresentation[5] = (byte)(timesec >>> 16);
            arrayRepresentation[6] = (byte)(timesec >>> 8);
            arrayRepresentation[7] = (byte)(timesec);

            arrayRepresentation[8] 		= (byte)(timeusec >>> 24);
            arrayRepresentation[9] 		= (byte)(timeusec >>> 16);
            arrayRepresentation[10] 	= (byte)(timeusec >>> 8);
            arrayRepresentation[11] 	= (byte)(timeusec);
        }
    }

    /**
     * ipt and timeout are taken in microseconds. ipt times 1000 gives nanoseconds, and timeout
     * divided by 1000 gives the milliseconds that setSoTimeout expects. A timeout under 1000
     * therefore becomes 0, and isReady then returns false.
     */
    public ClosestLatencyTest(String target, int port, int numdatagrams, int ipt, int timeout, int latencyPort, int speedTestPort, int throughputPort) {
        this.target = target;
        this.port = port;

        this.latencyPort = latencyPort;
        this.speedTestPort = speedTestPort;
        this.throughputPort = throughputPort;

        this.numdatagrams  = numdatagrams;
        this.results = new long[numdatagrams];
        this.interPacketTime = ipt * 1000;
        this.delayTimeout = timeout / 1000;

        Log.d(TAG, "Target : " + target);
        Log.d(TAG, "Port : " + port);
        Log.d(TAG, "Inter packet time : " + ipt);
        Log.d(TAG, "Delay timeout : " + timeout);
        Log.d(TAG,  "AMBPort timeout : " + throughputPort );

        // The instance is the monitor that the sender waits on and the receiver notifies.
        mInstance = this;
        mSendTimeList = new long[numdatagrams];
    }

    /**
     * When a queue is set, the receiver puts one Result into it after computing statistics.
     */
    public void setBlockingQueueResult( BlockingQueue<Result> StoreRtt ){
        bq_results = StoreRtt;
    }

    @Override
    public int getNetUsage() {
        // Counts both directions: 10 sent and 8 received give 16 * 18 = 288 bytes.
        return UdpDatagram.PACKETSIZE * (sentPackets + recvPackets);
    }

    @Override
    public boolean isReady () {
        // Every setting must be present: a non-empty target, a non-zero port, datagram count,
        // timeout and spacing, and a percentile within 0 to 100.
        if(target.length() == 0)					return false;
        if(port == 0)								return false;
        if(numdatagrams == 0 || results == null)	return false;
        if(delayTimeout == 0)						return false;
        if(interPacketTime == 0)					return false;
        if (percentile < 0.0 || percentile > 100.0) return false;
        return true;
    }

    @Override
    public void execute() {
        // Runs on the caller's thread and returns only after the receiver has finished, because
        // run waits for its notify.
        run();
    }

    @Override
    public boolean isSuccessful() {
        // Only getStats sets "OK", and only when at least one reply arrived.
        return testStatus.equals("OK");
    }
    public String getInfo() {
        return infoString;
    }

    /**
     * Builds the same values twice, as a positional string array and as a JSON map. RTT values are
     * divided by 1000 to turn nanoseconds into microseconds.
     */
    private void output() {
        Map<String, Object> jsondata = new HashMap<String, Object>();

        ArrayList<String> output = new ArrayList<String>();
        output.add(STRING_ID);
        jsondata.put("type", STRING_ID);

        Long timeStamp = unixTimeStamp();
        output.add(Long.toString(timeStamp));
        jsondata.put("timestamp", timeStamp);
        // timestamp is in seconds, so it is multiplied by 1000 to get the milliseconds Date takes.
        jsondata.put("datetime", SPDateFormat.sGetDateAsIso8601String(new Date(timeStamp*1000)));

        output.add(testStatus);
        jsondata.put("success", isSuccessful());

        output.add(target);
        jsondata.put("target", target);

        output.add(ipAddress);
        jsondata.put("target_ipaddress", ipAddress);

        // RTT in microseconds
        output.add(Long.toString((long)average/1000));
        jsondata.put(JSON_RTT_AVG,(long)average/1000);

        output.add(Long.toString(minimum/1000));
        jsondata.put(JSON_RTT_MIN,minimum/1000);

        output.add(Long.toString(maximum/1000));
        jsondata.put(JSON_RTT_MAX,maximum/1000);

        output.add(Long.toString((long)stddeviation/1000));
        jsondata.put(JSON_RTT_STDDEV,(long)stddeviation/1000);

        output.add(Integer.toString(recvPackets));
        jsondata.put(JSON_RECEIVED_PACKETS,recvPackets);

        output.add(Double.toString(getLoss()));
        jsondata.put(JSON_LOST_PACKETS,getLoss());

        setOutput(output.toArray(new String[0]));
        setJSONOutput(jsondata);
    }

    @Override
    public void run() {
        int i = 0;

        start();

        // Counters are reset so a second run starts from zero. results and mSendTimeList are not
        // cleared but are overwritten by index.
        sentPackets = 0;
        recvPackets = 0;

        startTime = System.nanoTime();

        try {
            // A resolution or socket failure reports FAIL and returns before the receiver starts,
            // so run does not wait.
            mAddress = InetAddress.getByName(target);

            ipAddress = mAddress.getHostAddress();

        } catch (UnknownHostException e) {
            failure();
            return;
        }

        try {
            mSocket = new DatagramSocket();
            mSocket.setSoTimeout(delayTimeout);

        } catch (SocketException e) {
            failure();
            return;
        }

        // The receiver starts before the first send and shares mSocket with this loop.
        new Thread(mRecvTask).start();

        // Sending stops early once the receiver has closed the socket, for example after a receive
        // timeout.
        while (i < numdatagrams && !mSocket.isClosed()) {
            UdpDatagram datagram = new UdpDatagram(i, UdpDatagram.CLIENTTOSERVERMAGIC);

            byte[] array = datagram.byteArray();
            DatagramPacket packet = new DatagramPacket(array, array.length, mAddress, port);

            long sendTime = System.nanoTime();
            datagram.setTime(sendTime);
            // The send time is recorded before the send, so the table already holds it when the
            // echo comes back.
            mSendTimeList[i] = sendTime;

            Log.d(TAG, "Send packet : " + i);
            try {
                mSocket.send(packet);
                sentPackets++;
            } catch (IOException e) {
                // A failed send still advances the id, but it is not counted in sentPackets and it
                // skips the pause.
                i++;

                continue;
            }

            try {
                // Datagrams here are spaced by a fixed 10 ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }

            i++;
        }

        try {
            Log.d(TAG, "Send end");
            // Skips waiting when the receiver has already closed the socket. The check is made
            // under the receiver's lock, so its notify cannot fall between the check and the wait.
            synchronized (mInstance) {
                if (!mSocket.isClosed()) {
                    mInstance.wait();
                }
            }
        } catch (InterruptedException e) {
        }

        Log.d(TAG, "Send thread end");
    }

    /**
     * Sleeps for whatever is left of interPacketTime after elapsed nanoseconds. With 20000000 ns
     * and 3500000 elapsed, 16500000 remain, which is slept as 16 ms plus 500000 ns. Nothing is
     * slept if elapsed already covers the interval.
     */
    private void sleep(long elapsed) {
        long nanoremaining = interPacketTime - elapsed;
        if (nanoremaining > 0) {
            long millis = (long) Math.floor(nanoremaining / 1000000);
            int nanos = (int) nanoremaining % 1000000;
            try {
                Thread.sleep(millis, nanos);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Marks the run failed but still writes output, so callers get a FAIL record with whatever
     * statistics are held.
     */
    private void failure() {
        testStatus = "FAIL";
        output();
        finish();
    }

    /**
     * The receiver calls this once its loop ends. With no replies, it reports failure instead.
     */
    private void getStats() {
        Log.d(TAG, "getStats");
        if (recvPackets <= 0) {
            failure();
            return;
        }

        int count = recvPackets;
        // Trims to the fastest share: 200 replies with percentile 90 keep ceil(0.9 * 200) = 180
        // values. Below 100 replies, all are kept.
        if (count >= 100) count = (int) Math.ceil(percentile / 100.0 * count);
        testStatus = "OK";
        // Only the received part is sorted, so unused zero slots cannot become the minimum.
        // maximum is the slowest RTT kept after trimming.
        Arrays.sort(results, 0, recvPackets);
        minimum = results[0];
        maximum = results[count - 1];
        average = 0.0;
        for (int i = 0; i < count; i++) {
            average += results[i];
        }
        average /= count;
        stddeviation = 0.0;
        for (int i = 0; i < count; i++) {
            stddeviation += Math.pow(results[i] - average, 2);
        }
        // Sample standard deviation with divisor count - 1; a single reply gives 0.
        if (count > 1) stddeviation = Math.sqrt(stddeviation / (count - 1));
        else stddeviation = 0.0;

        output();
        finish();
        // Set after finish, so the completed text appears only once statistics and output are
        // written.
        infoString = LATENCYDONE;
    }

    public void setTarget(String host) {
        target = host;
    }
    public void setPort(int p) {
        port = p;
    }
    public void setNumberOfDatagrams(int n) {
        // Reallocates both tables, so it should be called before run, not during one.
        numdatagrams = n;
        results = new long[numdatagrams];
        mSendTimeList = new long[numdatagrams];
    }
    public void setDelayTimeout(int d) {
        // Takes microseconds and stores milliseconds: 2000000 becomes 2000 ms.
        delayTimeout = d / 1000;
    }

    public void setInterPacketTime(int time) {
        // Takes microseconds and stores nanoseconds: 20000 becomes 20000000 ns.
        interPacketTime = time * 1000;
    }
    public void setPercentile(int p) {
        // Used by getStats only when at least 100 replies arrive.
        percentile = p;
    }
    /**
     * Takes microseconds and stores nanoseconds, to match the nanoTime differences checked by the
     * receiver.
     */
    public void setMaxExecutionTime(long maxi) { maxExecutionTime = maxi * 1000;}

    @Override
    public int getProgress() {
        // Returns the larger of the elapsed-time share and the sent-packet share, capped at 100.
        // With 5 of 10 sent and 30% of the time used, it returns 50.
        double count_progress = 0.0;
        double time_progress  = 0.0;

        if (maxExecutionTime > 0) {
            time_progress = (double) (System.nanoTime() - startTime) / (double) maxExecutionTime;
        }
        count_progress = (double) sentPackets / (double) numdatagrams;

        double progress = time_progress > count_progress ? time_progress : count_progress;
        return (int) ((progress > 1.0 ? 1.0 : progress) * 100.0);
    }

    /**
     * Recomputes the mean over every received RTT, ignoring the percentile, overwrites average and
     * returns whole milliseconds. With no replies, 0/0 gives NaN, which the int cast turns into 0.
     */
    public int getLatency() {
        if (results == null) return 0;
        average = 0.0;
        for (int i = 0; i < recvPackets; i++) {
            average += results[i];
        }
        average /= recvPackets;
        return (int)((average)/1000000);
    }

    private long lastestResult = 0;
    public int  getLastLatency(){
        // Newest RTT seen by the receiver, truncated to whole milliseconds.
        return (int)((lastestResult)/1000000);
    }

    public int getBestLatency() {
        if (results == null) return 0;
        // Starts at 999 ms expressed in nanoseconds, so it returns 999 when there are no replies
        // or only slower ones.
        long total = 999000000L;

        for (int i = 0; i < recvPackets; i++) {
            if( results[i] < total )    total = results[i];
        }

        return (int)((total)/1000000);
    }

    public static int getPacketSize() {
        return UdpDatagram.PACKETSIZE;
    }

    @Override
    public String getStringID() {
        return STRING_ID;
    }

    @Override
    public boolean isProgressAvailable() {
        return true;
    }
}

/*
 * Each test starts an HttpTestServer on a free loopback port and runs HttpTest on its own thread,
 * while RealTimeClock advances Robolectric's clock until that thread ends. Listener callbacks are
 * recorded as strings in Events, and run() checks that the JSON result agrees with the release
 * event. Downloads use ten GET connections and uploads five POST connections. A port with no
 * listener must give a failed release and no traffic event.
 */
package com.alvivo.speedtest.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvivo.speedtest.testserver.HttpTestServer;
import com.alvivo.speedtest.testserver.RealTimeClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HttpTest runs its parallel HttpSingleTest connections through libHTTPCon against this machine's HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeClock.class)
public class HttpTestTest {

    /**
     * Callbacks are added from the test's thread while the JUnit thread reads the list, which is
     * why it is a CopyOnWriteArrayList.
     */
    static class Events implements HttpTest.OnEventListener {
        final List<String> seen = new CopyOnWriteArrayList<>();
        double releaseSpeed;
        long releaseBytes;
        public void onSendChart(int testType, double dataRate, double speed) { }
        public void onComplete(int testType) { seen.add("complete"); }
        public void onReleaseStart(int testType, long transferSize, double avgSpeed, boolean isSuccess) {
            releaseBytes = transferSize;
            releaseSpeed = avgSpeed;
            seen.add("release " + testType + " " + isSuccess);
        }
        public void onTrafficStart(int testType, long transferSize) { seen.add("traffic " + testType); }
        public void onError(int testType) { seen.add("error"); }
        double average = -1;
        /** The running average moves from the last one toward the new sample, never past it. */
        public void onThroughput(double avgSpeed, double curSpeed) {
            // The bounds allow 5% plus 1 on either side: with a previous average of 10 and a
            // sample of 20, any average from 8.5 to 22 passes. The first call is never checked
            // because average starts at -1.
            if (average >= 0 && (avgSpeed < Math.min(average, curSpeed) * 0.95 - 1 || avgSpeed > Math.max(average, curSpeed) * 1.05 + 1)) {
                seen.add("average " + avgSpeed + " outside " + average + ".." + curSpeed);
            }
            average = avgSpeed;
            // "throughput" is recorded only for a report where both speeds are positive.
            if (curSpeed > 0 && avgSpeed > 0) seen.add("throughput");
        }
        public void onThroughputCount(int testType, int count) { }
    }

    /** Runs the test for 0.3 s warm-up and 3 s transfer; returns its events. */
    static Events run(String direction, int port) throws Exception {
        HttpTest test = new HttpTest(direction);
        Events events = new Events();
        // testType 0 is download and 1 is upload; the "traffic" and "release" strings carry this
        // number.
        test.testType = direction.equals("downstream") ? 0 : 1;
        test.setTarget("127.0.0.1");
        test.setPort(port);
        test.setWarmupMaxTime(300);
        // The byte limits (1 GiB warm-up, 1e9 transfer) are far above what the short runs move, so
        // the time limits end each phase.
        test.setWarmupMaxBytes(1073741824);
        test.setBufferSize(1024);
        // The two time limits take different scales: 300 gives the 0.3 s warm-up and 3000000 the 3
        // s transfer.
        test.setTransferMaxTime(3000000);
        test.setTransferMaxBytes(1000000000);
        test.setSendDataChunk(1024);
        test.setPostDataLenght(104857600);
        test.setCookie("session=1;");
        test.setOnEventListener(events);
        Thread thread = new Thread(test::execute, "HTTPTest Thread");
        thread.start();
        // A run that does not finish within 30 s of real time fails here instead of hanging the
        // build.
        assertTrue(RealTimeClock.runUntil(() -> !thread.isAlive(), 30000));
        JSONObject result = test.getJSONResult();
        assertEquals(test.isSuccessful(), events.seen.contains("release " + test.testType + " true"));
        assertEquals(events.releaseBytes, result.getLong("transfer_bytes"));
        // The listener's average speed is the result's bytes_sec times 8, divided by 1000:
        // 1,250,000 bytes/s is reported as 10000.
        assertEquals(events.releaseSpeed, result.getDouble("bytes_sec") * 8 / 1000, 0.001);
        assertEquals(direction.equals("downstream") ? "JHTTPGETMT" : "JHTTPPOSTMT", result.getString("type"));
        // The assertion message is the whole event list, so a failure shows which average left its
        // range.
        assertTrue(events.seen.toString(), events.seen.stream().noneMatch(event -> event.startsWith("average")));
        return events;
    }

    @Test
    public void downloadsOverTenConnections() throws Exception {
        try (HttpTestServer server = new HttpTestServer(0)) {
            Events events = run("downstream", server.getPort());

            assertEquals("traffic 0", events.seen.get(0));
            assertTrue(events.seen.contains("throughput"));
            assertTrue(events.seen.contains("release 0 true"));
            assertTrue(events.releaseBytes > 0);
            // The download path is the transfer byte limit, and each request carries the cookie
            // given by setCookie; exactly ten such requests must arrive.
            assertEquals(10, server.requests.stream().filter("GET /1000000000 Cookie: session=1;"::equals).count());
        }
    }

    @Test
    public void uploadsChunkedOverFiveConnections() throws Exception {
        try (HttpTestServer server = new HttpTestServer(0)) {
            Events events = run("upstream", server.getPort());

            assertEquals("traffic 1", events.seen.get(0));
            assertTrue(events.seen.contains("throughput"));
            assertTrue(events.seen.contains("release 1 true"));
            assertTrue(events.releaseBytes > 0);
            assertEquals(5, server.requests.stream().filter("POST / Cookie: session=1;"::equals).count());
            // The server may still be reading when the client releases, so this waits up to 5 s
            // for at least 99% of the reported bytes to arrive.
            assertTrue(RealTimeClock.runUntil(() -> server.uploadedBytes.get() >= events.releaseBytes * 0.99, 5000));
        }
    }

    /** A warm-up limited by bytes alone, as isReady() allows, ends there and the transfer follows. */
    @Test
    public void aWarmupLimitedByBytesAloneEnds() throws Exception {
        try (HttpTestServer server = new HttpTestServer(0)) {
            HttpTest test = new HttpTest("downstream");
            Events events = new Events();
            test.setTarget("127.0.0.1");
            test.setPort(server.getPort());
            // No warm-up time is set here; only the 64 KiB byte limit can end the warm-up.
            test.setWarmupMaxBytes(65536);
            test.setBufferSize(1024);
            test.setTransferMaxTime(300000);
            test.setTransferMaxBytes(1000000);
            test.setOnEventListener(events);
            Thread thread = new Thread(test::execute, "HTTPTest Thread");
            thread.start();
            assertTrue(RealTimeClock.runUntil(() -> !thread.isAlive(), 10000));
            assertTrue(events.seen.toString(), events.seen.contains("release 0 true"));
        }
    }

    @Test
    public void failsWhenNoServerAnswers() throws Exception {
        int port;
        // The server is opened only to obtain a free port and closed at once, so nothing listens
        // on it during the run.
        try (HttpTestServer closed = new HttpTestServer(0)) {
            port = closed.getPort();
        }
        Events events = run("downstream", port);

        assertFalse(events.seen.contains("traffic 0"));
        // The failed release must be the last event, and it reports zero bytes.
        assertEquals("release 0 false", events.seen.get(events.seen.size() - 1));
        assertEquals(0, events.releaseBytes);
    }
}

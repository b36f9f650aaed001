/*
 * Finds the closest test server for a "closesttarget" description by running one latency probe per
 * server, in turn on the caller's thread, and keeping the lowest round trip. Each probe reports
 * through a blocking queue that execute() polls after starting it, and after each server an
 * "inittests" JSON progress message goes to the TestContext. The winner's name, address and ports
 * are written to CollectDeviceInfo and ScheduleConfig; any other test type returns an unsuccessful
 * result at once.
 */
package com.alvivo.speedtest.activation;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs a test description on the caller's thread. "closesttarget" probes each listed server with
 * ClosestLatencyTest, one after another, and keeps the one with the lowest average RTT as the
 * best server in CollectDeviceInfo.
 */
public class TestExecutor {
    private static final String TAG = TestExecutor.class.getSimpleName();

    private static final int NUM_DATAGRAMS = 10;
    private static final int INTER_PACKET_TIME = 10000;    // µs
    /**
     * 2,000,000 µs is 2 s, used both as the probe's timeout and as the wait for its queued result.
     */
    private static final int TIMEOUT = 2000000;            // µs, per reply

    private final TestContext testContext;
    /**
     * Volatile so that a stop() from another thread is seen by the loop in execute().
     */
    private volatile boolean stopped = false;

    public TestExecutor(TestContext testContext) {
        this.testContext = testContext;
    }

    public TestResult execute(TestDescription description) {
        TestResult result = new TestResult();
        if (!"closesttarget".equals(description.type)) {
            return result;
        }

        // Four params per server: target, port, latency_port, speedtest_port.
        List<Param> params = description.params;
        BlockingQueue<ClosestLatencyTest.Result> queue = new LinkedBlockingQueue<>();
        ClosestLatencyTest.Result best = null;

        // Steps four params at a time and ignores a short tail: with 10 params, i runs 0 and 4,
        // and i = 8 stops because 11 is not below 10.
        for (int i = 0; i + 3 < params.size() && !stopped; i += 4) {
            ClosestLatencyTest test = new ClosestLatencyTest(params.get(i).getValue(),
                    Integer.parseInt(params.get(i + 1).getValue()), NUM_DATAGRAMS, INTER_PACKET_TIME, TIMEOUT,
                    Integer.parseInt(params.get(i + 2).getValue()), Integer.parseInt(params.get(i + 3).getValue()), 0);
            test.setBlockingQueueResult(queue);
            if (test.isReady()) {
                test.execute();
                try {
                    // The probe's receiver queues its result once it has stopped receiving.
                    ClosestLatencyTest.Result probe = queue.poll(TIMEOUT, TimeUnit.MICROSECONDS);
                    // A probe counts only if it reported in time and succeeded; on a tie the
                    // earlier server stays best.
                    if (probe != null && test.isSuccessful() && (best == null || probe.rtt < best.rtt)) {
                        best = probe;
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the search, but the best server found so far is still
                    // stored below.
                    break;
                }
            }
            // Published even when a probe was skipped as not ready; with 12 params, after the
            // second server this sends total 3, finished 2.
            publishProgress(params.size() / 4, i / 4 + 1, best);
        }

        if (best != null) {
            CollectDeviceInfo device = CollectDeviceInfo.getInstance();
            device.bestTarget = TestContext.config.findHostByAddress(best.target);
            device.bestAddress = best.target;
            device.latencyPort = best.latencyPort;
            device.speedTestPort = best.speedtestPort;
            device.throughputPort = best.throughputPort;
            ScheduleConfig.mBestServer = device.bestTarget;
            Log.d(TAG, "best server " + device.bestTarget + ", rtt " + best.rtt + " us");
            result.isSuccess = true;
        }
        return result;
    }

    /**
     * Stops starting further probes.
     */
    public void stop() {
        stopped = true;
    }

    private void publishProgress(int total, int finished, ClosestLatencyTest.Result best) {
        try {
            testContext.publish(new JSONObject().put("type", "inittests")
                    .put("total", String.valueOf(total))
                    .put("finished", String.valueOf(finished))
                    .put("currentbest", best == null ? "" : TestContext.config.findHostByAddress(best.target))
                    .put("besttime", best == null ? "" : (best.rtt / 1000) + " ms"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

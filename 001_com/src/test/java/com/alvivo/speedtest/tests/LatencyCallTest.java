/*
 * Grants READ_PHONE_STATE and creates the DualSIMManager and SpeedTest singletons before each
 * test. ping() then points CollectDeviceInfo at a loopback echo server and steps LatencyCall
 * through idle, setup and traffic setup. The listener starts traffic when traffic setup ends and
 * the release when asked, and it counts down a latch for the waiting JUnit thread. The UDP case
 * drops one reply and the TCP case, chosen by a server name ending in _TCP, answers every ping.
 * Both compare rtt_min with the smallest reported RTT.
 */
package com.alvivo.speedtest.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.SpeedTest;
import com.alvivo.speedtest.testserver.TcpEchoServer;
import com.alvivo.speedtest.testserver.UdpEchoServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ping call: ten pings to this machine's echo peer, driven phase by phase as AutoSpeedTestCall drives it. */
@RunWith(RobolectricTestRunner.class)
public class LatencyCallTest {

    @Before
    public void createDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the managers are created in the following lines.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DualSIMManager.createInstance(app, app.getSystemService(TelephonyManager.class), app.getSystemService(TelecomManager.class));
        SpeedTest.Create(app);
    }

    /** Runs the call against the server and returns its JSON result; rtts gets each reported RTT. */
    static JSONObject ping(String serverName, int port, List<Double> rtts) throws Exception {
        CollectDeviceInfo device = CollectDeviceInfo.getInstance();
        device.bestTarget = serverName;
        device.bestAddress = "127.0.0.1";
        device.latencyPort = port;
        LatencyCall call = new LatencyCall();
        CountDownLatch released = new CountDownLatch(1);
        call.setOnTestEventListener(new TestXM.OnTestEventListener() {
            public void onCallEnd() { }
            // The release is started from inside the callback, and the latch then releases the
            // thread waiting below.
            public void onReleaseStart() { call.ReleaseStart(false); released.countDown(); }
            public void onReleaseEnd() { }
            public void onSetupEnd() { }
            // Traffic starts only once traffic setup has ended, following the same phase order the
            // call expects.
            public void onTrafficSetupEnd() { call.TrafficStart(); }
            public void onTrafficSetupFail() { }
            public void onTrafficEnd() { }
            public void onTrafficFail() { }
            public void onIdleEnd() { }
            public void onPing(double rtt, double avg, double jitter, double loss) { rtts.add(rtt); }
            public byte getSpeedTestCallState() { return 0; }
            public void onSendChartData(int idx, double data) { }
            public void onEventMessage(String msg) { }
        });
        call.IdleStart(2);
        call.SetupStart();
        call.TrafficSetupStart();
        // If the release callback never comes, the test fails after 20 s instead of waiting
        // forever.
        assertTrue(released.await(20, TimeUnit.SECONDS));
        assertTrue(call.isSuccessful());
        return call.getJSONResult();
    }

    @Test
    public void udpPingCountsALostReplyAndReportsRtt() throws Exception {
        try (UdpEchoServer server = new UdpEchoServer()) {
            // The echo server skips a datagram whose first four bytes hold 3, so exactly one of
            // the ten pings gets no reply.
            server.unanswered.add(3);
            List<Double> rtts = new CopyOnWriteArrayList<>();
            JSONObject result = ping("Local_Seoul", server.getPort(), rtts);

            assertEquals("JUDPLATENCY", result.getString("type"));
            assertEquals(9, result.getInt("received_packets"));
            // One loss in ten pings gives 10.0, so lost_packets is a percentage; the TCP case
            // without losses gives 0.0.
            assertEquals(10.0, result.getDouble("lost_packets"), 0.001);
            // The lost ping (id 3) is the fourth one reported, and its RTT comes through as 0.
            assertEquals(0.0, rtts.get(3), 0);
            rtts.remove(3);
            // The zero is removed first so that it cannot be the minimum. RTTs are reported in
            // nanoseconds and rtt_min is in milliseconds: 250000 ns gives 0.25.
            assertEquals(rtts.stream().min(Double::compare).get() / 1e6, result.getDouble("rtt_min"), 0.0001);
            assertTrue(result.getDouble("rtt_min") > 0);
        }
    }

    /** The TCP mode reports each RTT in the same unit (ns) as the UDP mode does. */
    @Test
    public void tcpPingWhenTheServerNameSaysTcp() throws Exception {
        try (TcpEchoServer server = new TcpEchoServer()) {
            List<Double> rtts = new CopyOnWriteArrayList<>();
            JSONObject result = ping("Local_Seoul_TCP", server.getPort(), rtts);

            assertEquals(10, result.getInt("received_packets"));
            assertEquals(0.0, result.getDouble("lost_packets"), 0);
            // Every one of the ten pings is reported through onPing.
            assertEquals(10, rtts.size());
            assertEquals(rtts.stream().min(Double::compare).get() / 1e6, result.getDouble("rtt_min"), 0.0001);
            assertTrue(result.getDouble("rtt_min") > 0);
        }
    }
}

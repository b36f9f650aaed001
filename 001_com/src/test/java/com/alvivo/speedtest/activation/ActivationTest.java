/*
 * Runs activation on the loopback interface: a local FTP server serves the server-list JSON, and
 * UDP echo servers answer the latency probes. One echo replies after a delay, one replies
 * promptly, and one is set to leave probes unanswered. The first test runs ActivationActivity and
 * checks that the prompt server becomes the best server in CollectDeviceInfo and that the activity
 * finishes with RESULT_OK. The second calls RunActivation directly and checks that its only
 * callback is onFail and that no best address is set. serveServerList must run before activation
 * starts, because it writes the FTP host and port that activation reads.
 */
package com.alvivo.speedtest.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.R;
import com.alvivo.speedtest.testserver.FtpTestServer;
import com.alvivo.speedtest.testserver.UdpEchoServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Activation: the server list comes from this machine's FTP server, and the UDP probe against this
 * machine picks the closest server, which becomes the best server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    @Rule
    public TemporaryFolder ftpRoot = new TemporaryFolder();
    Application app;

    /** A UDP echo on 127.0.0.1 that answers each datagram after a delay: a server farther away. */
    static class DelayedEcho implements Closeable {
        /**
         * Port 0 takes a free port, and binding to loopback keeps the echo on this machine.
         */
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());

        DelayedEcho(long delayMs) throws IOException {
            Thread echo = new Thread(() -> {
                // A 16-byte buffer: a longer probe is cut to 16 bytes, and only those bytes are
                // echoed.
                byte[] data = new byte[16];
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(data, data.length);
                        socket.receive(packet);
                        // The delay makes each round trip to this server at least that many
                        // milliseconds longer than to the prompt one.
                        Thread.sleep(delayMs);
                        // receive filled in the sender's address and port, so the same packet goes
                        // back to the prober.
                        socket.send(packet);
                    }
                } catch (Exception closed) {
                }
            });
            // A daemon thread cannot keep the JVM alive after the tests end.
            echo.setDaemon(true);
            echo.start();
        }

        public void close() {
            // Closing the socket makes the blocked receive throw, which ends the echo thread
            // through the empty catch.
            socket.close();
        }
    }

    @Before
    public void createDeviceInfo() {
        app = RuntimeEnvironment.getApplication();
        DualSIMManager.createInstance(app, (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE),
                (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
        // Both singletons are created before each test, ahead of any activation run.
        SpeedTest.Create(app);
    }

    static String server(String name, String address, int latencyPort) {
        // The ports are written as JSON strings, and every server gets speedTestPort 8080 (checked
        // below).
        return "{\"name\":\"" + name + "\",\"address\":\"" + address + "\",\"latencyPort\":\"" + latencyPort
                + "\",\"speedTestPort\":\"8080\"}";
    }

    /** Serves /testdir/testServer.json to the code's FTP user and points the server-list setting at it. */
    FtpTestServer serveServerList(String... servers) throws Exception {
        // newFolder throws if "testdir" already exists, so each test can serve only one list.
        File dir = ftpRoot.newFolder("testdir");
        Files.write(new File(dir, "testServer.json").toPath(), ("[" + String.join(",", servers) + "]").getBytes());
        // The FTP server is rooted at the temporary folder, so the file is reachable at
        // /testdir/testServer.json.
        FtpTestServer ftp = new FtpTestServer(ftpRoot.getRoot(), "USERNAME", "PASSWORD");
        app.getSharedPreferences(ActivationMain.PREF_SERVER_LIST, Context.MODE_PRIVATE).edit()
                .putString(ActivationMain.PREF_FTP_HOST, "127.0.0.1")
                .putInt(ActivationMain.PREF_FTP_PORT, ftp.getPort()).commit();
        return ftp;
    }

    /**
     * Up to 500 rounds of a main-looper idle and a 20 ms sleep, about 10 seconds; it returns
     * quietly on timeout and leaves the failure to the caller's assertions.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs the callbacks that background work posted to the main thread, such as
            // progress and result updates.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theActivationScreenFetchesTheListAndKeepsTheClosestServer() throws Exception {
        // The far server is listed as "localhost", so the two servers' addresses differ.
        try (DelayedEcho far = new DelayedEcho(30); UdpEchoServer near = new UdpEchoServer();
             FtpTestServer ftp = serveServerList(server("Far_Lab", "localhost", far.socket.getLocalPort()),
                     server("Near_Lab", "127.0.0.1", near.getPort()))) {
            // setup() runs create, start and resume, which starts the activation.
            Activity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
            ProgressBar progress = activity.findViewById(R.id.activation_progress);
            // A progress of 100 marks the end of the run.
            waitFor(() -> progress.getProgress() == 100);

            assertEquals("Near_Lab", ((TextView) activity.findViewById(R.id.currentbest)).getText().toString());
            // Both listed servers were probed.
            assertEquals("2 of 2", ((TextView) activity.findViewById(R.id.server_status)).getText().toString());
            CollectDeviceInfo device = CollectDeviceInfo.getInstance();
            assertEquals("Near_Lab", device.bestTarget);
            assertEquals("127.0.0.1", device.bestAddress);
            // The stored latency port is the prompt echo's real, randomly assigned port.
            assertEquals(near.getPort(), device.latencyPort);
            assertEquals(8080, device.speedTestPort);

            // The activity finishes only after main-looper work delayed up to 3 simulated seconds
            // has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void aServerThatNeverAnswersFailsActivation() throws Exception {
        try (UdpEchoServer silent = new UdpEchoServer();
             FtpTestServer ftp = serveServerList(server("Silent_Lab", "127.0.0.1", silent.getPort()))) {
            // Adds the ids 0 through 9 to the echo's unanswered collection; the test expects no
            // probe to get a reply.
            for (int id = 0; id < 10; id++) silent.unanswered.add(id);
            // The callbacks may run off the test thread, so the list must be safe to read while
            // another thread adds to it.
            List<String> outcome = new CopyOnWriteArrayList<>();
            new RunActivation().doActivation(app, new RunActivation.onResponseListener() {
                public void onSuccess() { outcome.add("success"); }
                public void onFail() { outcome.add("fail"); }
            });
            // Stops at the first callback, or after waitFor's limit.
            waitFor(() -> !outcome.isEmpty());

            assertEquals(List.of("fail"), outcome);
            // A failed activation leaves no best address set.
            assertNull(CollectDeviceInfo.getInstance().bestAddress);
        }
    }
}

/*
 * Runs the app's speed test end to end under Robolectric. setUp grants permissions, allows
 * overlays and starts HTTP and UDP servers whose ports go into the settings the app reads;
 * startApp builds MainActivity and then creates and starts every service it asked for. Each test
 * clicks the gauge view found by walking the view tree, waits with RealTimeClock for the result or
 * for the stop, and then checks the panels, the files under the app's data directory and the
 * requests the HTTP server recorded. The servers are closed after every test.
 */
package com.alvivo.speedtest.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.speedtest.DetailResultFragment;
import com.alvivo.speedtest.MainActivity;
import com.alvivo.speedtest.R;
import com.alvivo.speedtest.SpeedChartView;
import com.alvivo.speedtest.activation.ActivationMain;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.testserver.FtpTestServer;
import com.alvivo.speedtest.testserver.HttpTestServer;
import com.alvivo.speedtest.testserver.RealTimeClock;
import com.alvivo.speedtest.testserver.SftpTestServer;
import com.alvivo.speedtest.testserver.UdpEchoServer;
import com.alvivo.speedtest.upload.LogUploadSftp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The speed test as a user runs it: a tap on SpeedFragment's gauge in MainActivity, against this
 * machine's servers (HTTP wait queue and transfers, UDP ping; FTP server list and SFTP log upload).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeClock.class)
public class AutoSpeedTestCallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    HttpTestServer http;
    UdpEchoServer udp;
    MainActivity activity;

    /** The servers for the queue, the transfers and the ping, and the host's part of a start (see AppLauncher). */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        http = new HttpTestServer(0);
        udp = new UdpEchoServer();
        // The wait queue goes to the same HTTP server the tests use for transfers.
        app.getSharedPreferences(AutoSpeedTestCall.PREF_WAIT_QUEUE, Context.MODE_PRIVATE).edit()
                .putInt(AutoSpeedTestCall.PREF_WAIT_QUEUE_PORT, http.getPort()).commit();
    }

    @After
    public void closeServers() throws Exception {
        http.close();
        udp.close();
    }

    void startApp() throws ClassNotFoundException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records started services, so each recorded start is replayed here by
        // building that service and running create and startCommand; the loop keeps draining until
        // no start is left, including ones made along the way.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> service = Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(service.asSubclass(Service.class), started).create().startCommand(0, 1);
        }
        // Idling the main looper runs work posted during those starts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: a view is checked before its children and the first match wins; null when no
     * view of the type exists.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    File data(String folder) {
        // The run writes its History and RF folders under the app's data directory.
        return new File(app.getApplicationInfo().dataDir, folder);
    }

    /**
     * A whole run (about a minute, as the code fixes its durations): with no server chosen it starts
     * with activation, then the wait queue, download, upload and ping, with live values on the
     * panels; it writes the history row and the RF log, uploads the RF log and opens the result.
     */
    @Test
    public void aTapOnTheGaugeRunsTheWholeTestAndUploadsTheLog() throws Exception {
        File ftp = folder.newFolder("ftp"), sftp = folder.newFolder("sftp");
        assertTrue(new File(ftp, "testdir").mkdir() && new File(sftp, "testdir").mkdir());
        try (FtpTestServer serverList = new FtpTestServer(ftp, "USERNAME", "PASSWORD");
             SftpTestServer logs = new SftpTestServer(sftp, "ftpuser", "PASSWORD")) {
            // The server list that activation downloads: one entry pointing at this machine's UDP
            // and HTTP ports.
            Files.write(new File(ftp, "testdir/testServer.json").toPath(), ("[{\"name\":\"Local_Seoul\",\"address\":\"127.0.0.1\","
                    + "\"latencyPort\":\"" + udp.getPort() + "\",\"speedTestPort\":\"" + http.getPort() + "\"}]").getBytes(StandardCharsets.UTF_8));
            app.getSharedPreferences(ActivationMain.PREF_SERVER_LIST, Context.MODE_PRIVATE).edit()
                    .putString(ActivationMain.PREF_FTP_HOST, "127.0.0.1").putInt(ActivationMain.PREF_FTP_PORT, serverList.getPort()).commit();
            app.getSharedPreferences(LogUploadSftp.PREF_SFTP, Context.MODE_PRIVATE).edit()
                    .putString(LogUploadSftp.PREF_HOST, "127.0.0.1").putInt(LogUploadSftp.PREF_PORT, logs.getPort())
                    .putString(LogUploadSftp.PREF_KNOWN_HOSTS, logs.getKnownHostsLine()).commit();
            startApp();
            TextView download = activity.findViewById(R.id.tvDownload), upload = activity.findViewById(R.id.tvUpload);
            Set<String> shown = new HashSet<>();

            find(activity.getWindow().getDecorView(), SpeedChartView.class).performClick();
            File uploaded = new File(sftp, "testdir");
            // Each poll records both panels' texts, so the checks afterwards can tell that each
            // showed a value other than 0.0 at some point. The run counts as done once the result
            // fragment is shown and the single uploaded file has the same length as the RF file of
            // that name.
            assertTrue(RealTimeClock.runUntil(() -> {
                shown.add(download.getText() + " " + upload.getText());
                return activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DetailResultFragment)
                        && uploaded.list().length == 1 && new File(uploaded, uploaded.list()[0]).length() == new File(data("RF"), uploaded.list()[0]).length();
            }, 150000));

            assertTrue(shown.stream().anyMatch(s -> !s.startsWith("0.0 ")));
            assertTrue(shown.stream().anyMatch(s -> !s.endsWith(" 0.0")));
            String[] history = data("History").list();
            assertEquals(1, history.length);
            // Reads the second line of the History file and splits it at commas; the server name
            // Local_Seoul appears split at its underscore, Seoul in column 7 and Local in column
            // 8, and three measured columns must be positive.
            String[] row = Files.readAllLines(new File(data("History"), history[0]).toPath()).get(1).split(",");
            assertEquals("Success", row[4]);
            assertEquals("Seoul", row[7]);
            assertEquals("Local", row[8]);
            assertTrue(Double.parseDouble(row[9]) > 0 && Double.parseDouble(row[11]) > 0 && Double.parseDouble(row[13]) > 0);
            File rfLog = new File(data("RF"), uploaded.list()[0]);
            assertTrue(rfLog.getName().startsWith("Accuver_SpeedTest_"));
            // Byte-for-byte equality, which the length check in the wait did not prove.
            assertArrayEquals(Files.readAllBytes(rfLog.toPath()), Files.readAllBytes(new File(uploaded, rfLog.getName()).toPath()));
            // The queue request comes first; then 10 download GETs and 5 upload POSTs, each
            // carrying the session cookie.
            assertEquals("GET /q", http.requests.get(0));
            assertEquals(10, http.requests.stream().filter("GET /1000000000 Cookie: session=1;"::equals).count());
            assertEquals(5, http.requests.stream().filter("POST / Cookie: session=1;"::equals).count());
        }
    }

    /** The stop icon during the download, with a server chosen: the connections close and nothing is written. */
    @Test
    public void theStopIconEndsARunningDownloadWithoutResults() throws Exception {
        startApp();
        // Filling the singleton's best-server fields counts as a chosen server, so the run goes
        // straight to the local servers.
        CollectDeviceInfo device = CollectDeviceInfo.getInstance();
        device.bestTarget = "Local_Seoul";
        device.bestAddress = "127.0.0.1";
        device.speedTestPort = http.getPort();
        device.latencyPort = udp.getPort();
        TextView download = activity.findViewById(R.id.tvDownload);
        View stop = activity.findViewById(R.id.iv_stop);

        find(activity.getWindow().getDecorView(), SpeedChartView.class).performClick();
        // Waits until the download panel shows a value, so the stop comes mid-download.
        assertTrue(RealTimeClock.runUntil(() -> !download.getText().toString().equals("0.0"), 20000));
        stop.performClick();
        // The stop icon asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(RealTimeClock.runUntil(() -> stop.getVisibility() == View.GONE, 10000));
        assertTrue(RealTimeClock.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("HttpSingleTest")), 5000));
        assertFalse(data("History").list().length > 0);
        // temp.file2 is checked by name as an RF file the stopped run must not leave behind.
        assertFalse(new File(data("RF"), "temp.file2").exists());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DetailResultFragment));
    }
}

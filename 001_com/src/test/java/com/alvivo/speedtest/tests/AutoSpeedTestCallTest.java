package com.alvivo.speedtest.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.STLocationManager;
import com.alvivo.speedtest.activation.ActivationMain;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.SpeedTest;
import com.alvivo.speedtest.result.ExportFile;
import com.alvivo.speedtest.rf.RFLogWriter;
import com.alvivo.speedtest.testserver.FtpTestServer;
import com.alvivo.speedtest.testserver.HttpTestServer;
import com.alvivo.speedtest.testserver.RealTimeClock;
import com.alvivo.speedtest.testserver.SftpTestServer;
import com.alvivo.speedtest.testserver.UdpEchoServer;
import com.alvivo.speedtest.upload.LogUploadSftp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

/** The speed-test run of SpeedFragment's gauge tap, against this machine's servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeClock.class)
public class AutoSpeedTestCallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Info implements AutoSpeedTestCall.onInfoListener {
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile boolean csvDone;
        volatile String csv;
        public void StartDownload() { seen.add("download"); }
        public void StartUpload() { seen.add("upload"); }
        public void StartLatency() { seen.add("latency"); }
        public void ConnectingDone() { seen.add("connected"); }
        public void getAverageSpeed(double speed, int type) { }
        public void UpdateSpeed(double speed) { }
        public void UpdateLatency(double rtt, double jitter, double loss) { }
        public void ExitTest() { seen.add("exit"); }
        public void CsvWriteDone(String fileName) { csv = fileName; csvDone = true; }
        public void onResult(boolean dn, boolean up, boolean ping) { seen.add("result " + dn + " " + up + " " + ping); }
        public void onQueueNotResponse() { seen.add("queue not responding"); }
        public void onInnoSpeedTestFailedActivate() { seen.add("activation failed"); }
    }

    Application app;
    File data;
    HttpTestServer http;
    UdpEchoServer udp;
    final Info info = new Info();

    /** The servers for the queue, the transfers and the ping, and what MainActivity sets up before a test. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        http = new HttpTestServer(0);
        udp = new UdpEchoServer();
        app.getSharedPreferences(AutoSpeedTestCall.PREF_WAIT_QUEUE, Context.MODE_PRIVATE).edit()
                .putInt(AutoSpeedTestCall.PREF_WAIT_QUEUE_PORT, http.getPort()).commit();
        data = folder.newFolder("data");
        ExportFile.setStorage(new File(data, "History"));
        RFLogWriter.setStorage(new File(data, "RF"));
        DualSIMManager.createInstance(app, app.getSystemService(TelephonyManager.class), app.getSystemService(TelecomManager.class));
        SpeedTest.Create(app);
        STLocationManager.getInstance().init(app);
    }

    @After
    public void closeServers() throws Exception {
        http.close();
        udp.close();
    }

    AutoSpeedTestCall start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoSpeedTestCall call = new AutoSpeedTestCall(activity, AutoSpeedTestCall.TEST_ALL);
        call.setOnInfoListener(info);
        call.Start();
        return call;
    }

    /**
     * A whole run (about a minute, as the code fixes its durations): with no server chosen it starts
     * with activation (server list by FTP, closest server by UDP), then the wait queue, download,
     * upload and ping; it writes the history row and the RF log and uploads the RF log by SFTP.
     */
    @Test
    public void runsActivationQueueDownloadUploadPingAndUploadsTheLog() throws Exception {
        File ftp = folder.newFolder("ftp"), sftp = folder.newFolder("sftp");
        assertTrue(new File(ftp, "testdir").mkdir() && new File(sftp, "testdir").mkdir());
        try (FtpTestServer serverList = new FtpTestServer(ftp, "USERNAME", "PASSWORD");
             SftpTestServer logs = new SftpTestServer(sftp, "ftpuser", "PASSWORD")) {
            Files.write(new File(ftp, "testdir/testServer.json").toPath(), ("[{\"name\":\"Local_Seoul\",\"address\":\"127.0.0.1\","
                    + "\"latencyPort\":\"" + udp.getPort() + "\",\"speedTestPort\":\"" + http.getPort() + "\"}]").getBytes(StandardCharsets.UTF_8));
            app.getSharedPreferences(ActivationMain.PREF_SERVER_LIST, Context.MODE_PRIVATE).edit()
                    .putString(ActivationMain.PREF_FTP_HOST, "127.0.0.1").putInt(ActivationMain.PREF_FTP_PORT, serverList.getPort()).commit();
            app.getSharedPreferences(LogUploadSftp.PREF_SFTP, Context.MODE_PRIVATE).edit()
                    .putString(LogUploadSftp.PREF_HOST, "127.0.0.1").putInt(LogUploadSftp.PREF_PORT, logs.getPort()).commit();

            start();
            File uploaded = new File(sftp, "testdir");
            assertTrue(RealTimeClock.runUntil(() -> info.csvDone && uploaded.list().length == 1
                    && new File(uploaded, uploaded.list()[0]).length() == new File(data, "RF/" + uploaded.list()[0]).length(), 150000));

            assertEquals(List.of("download", "connected", "upload", "latency", "exit", "result true true true"), info.seen);
            String[] row = Files.readAllLines(new File(data, "History/" + info.csv).toPath()).get(1).split(",");
            assertEquals("Success", row[4]);
            assertEquals("Seoul", row[7]);
            assertEquals("Local", row[8]);
            assertTrue(Double.parseDouble(row[9]) > 0 && Double.parseDouble(row[11]) > 0 && Double.parseDouble(row[13]) > 0);
            File rfLog = new File(data, "RF/" + uploaded.list()[0]);
            assertTrue(rfLog.getName().startsWith("Accuver_SpeedTest_"));
            assertArrayEquals(Files.readAllBytes(rfLog.toPath()), Files.readAllBytes(new File(uploaded, rfLog.getName()).toPath()));
            assertEquals("GET /q", http.requests.get(0));
            assertEquals(10, http.requests.stream().filter("GET /1000000000 Cookie: session=1;"::equals).count());
            assertEquals(5, http.requests.stream().filter("POST / Cookie: session=1;"::equals).count());
        }
    }

    /** The stop icon during the download: the connections close and nothing is written. */
    @Test
    public void stopEndsARunningDownloadWithoutResults() throws Exception {
        CollectDeviceInfo device = CollectDeviceInfo.getInstance();
        device.bestTarget = "Local_Seoul";
        device.bestAddress = "127.0.0.1";
        device.speedTestPort = http.getPort();
        device.latencyPort = udp.getPort();
        AutoSpeedTestCall call = start();
        assertTrue(RealTimeClock.runUntil(() -> call.mCallState == 3, 20000));   // traffic
        call.EndByUser(0, 0, null);

        assertTrue(RealTimeClock.runUntil(() -> info.csvDone, 10000));
        assertNull(info.csv);
        assertEquals(List.of("download", "connected", "result true true true"), info.seen);
        assertTrue(RealTimeClock.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("HttpSingleTest")), 5000));
        assertFalse(new File(data, "History").list().length > 0);
        assertFalse(new File(data, "RF").list().length > 0);
    }
}

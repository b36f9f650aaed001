/*
 * Robolectric tests of the bound speed-test service as another app sees it. Each test binds the
 * service through a shared controller, and both the service binder and the client callback are
 * wrapped so every call crosses a Binder transaction. The Client records each callback as a short
 * string in arrival order, so assertions compare ordered lists. Tests that run real transfers
 * start local HTTP, UDP and SFTP servers, point the app's settings at them, and wait with
 * RealTimeClock until the client hears the end of the run.
 */
package com.alvivo.speedtest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.Manifest;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import com.alvivo.speedtest.activation.ActivationMain;
import com.alvivo.speedtest.activation.SpeedTest;
import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.MainActivity;
import com.alvivo.speedtest.tests.AutoSpeedTestCall;
import com.alvivo.speedtest.testserver.HttpTestServer;
import com.alvivo.speedtest.testserver.RealTimeClock;
import com.alvivo.speedtest.testserver.SftpTestServer;
import com.alvivo.speedtest.testserver.UdpEchoServer;
import com.alvivo.speedtest.upload.LogUploadSftp;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import lib.dm.autocall.xcalspeedtest.IXCALSpeedTestService;
import lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback;
import lib.dm.autocall.xcalspeedtest.realm.RealmServerInfoList;
import lib.dm.autocall.xcalspeedtest.ServerInfo;
import lib.dm.autocall.xcalspeedtest.TestConfig;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app binds MainService and drives it over IXCALSpeedTestService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeClock.class)
public class MainServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Hands calls on as Binder transactions, as they arrive from another process. */
    static IBinder remote(IBinder local) {
        // The wrapper has no local interface attached, so asInterface on it builds a proxy and
        // every call is marshalled into a Parcel and read back, as it is across processes.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /** The client app's callback: records each call it receives. */
    static class Client extends IXCALSpeedTestServiceCallback.Stub {
        /**
         * Copy-on-write because callbacks arrive on service threads while the test thread reads
         * and clears the list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        public void onAckAppStatus(int status) { seen.add("status " + status); }
        public void onAppReady() { seen.add("ready"); }
        /**
         * Only the ok flag is recorded, not the measured times or rates, so the expected lists do
         * not depend on numbers that vary between runs.
         */
        public void onDLResult(double time, boolean ok) { seen.add("dl result " + ok); }
        public void onDownloadStart() { seen.add("dl start"); }
        public void onDownloadThp(double cumulative, double now) { seen.add("dl thp"); }
        public void onLogUploadFinish() { seen.add("upload finish"); }
        public void onLogUploadStart() { seen.add("upload start"); }
        public void onPingResult(double min, double avg, double jitter, double loss, boolean ok) { seen.add("ping result " + ok); }
        public void onPingRtt(double min, double avg, double jitter, double loss) { seen.add("ping rtt"); }
        public void onPingStart() { seen.add("ping start"); }
        /**
         * Recorded as address:port, so a test can check which server the run used.
         */
        public void onTestConfig(TestConfig config) { seen.add("config " + config.getAddress() + ":" + config.getSpeedTestPort()); }
        public void onTestEnd() { seen.add("end"); }
        public void onTestReady() { seen.add("test ready"); }
        public void onTestStarted() { seen.add("started"); }
        public void onULResult(double time, boolean ok) { seen.add("ul result " + ok); }
        public void onUploadStart() { seen.add("ul start"); }
        public void onUploadThp(double cumulative, double now) { seen.add("ul thp"); }
    }

    /**
     * bind creates the service through this controller, and tests read that same service back with
     * controller.get().
     */
    final ServiceController<MainService> controller = Robolectric.buildService(MainService.class);

    IXCALSpeedTestService bind(Client client) throws RemoteException {
        Intent intent = new Intent("com.alvivo.speedtest.service.MainService").setPackage("com.alvivo.speedtest");
        // create() runs onCreate before onBind, as the system does on a first bind.
        IBinder binder = controller.create().get().onBind(intent);
        IXCALSpeedTestService service = IXCALSpeedTestService.Stub.asInterface(remote(binder));
        // The callback is registered through the wrapper too, so the service holds a proxy to the
        // client and not the Client object itself.
        service.registerCallback(IXCALSpeedTestServiceCallback.Stub.asInterface(remote(client)));
        return service;
    }

    /**
     * Ports are fixed strings; tests that need live servers overwrite latencyPort and
     * speedTestPort after calling this.
     */
    static ServerInfo server(String name, String address, int seletecd) {
        ServerInfo info = new ServerInfo();
        info.name = name;
        info.address = address;
        info.latencyPort = "5000";
        info.speedTestPort = "8080";
        info.seletecd = seletecd;
        return info;
    }

    /** The app state is process-wide; each test starts from a freshly started process. */
    @Before
    public void freshProcess() throws RemoteException {
        AppStatus.getInstance().setStatus(AppStatus.IDLE);
        TestControl.instance.setAppReady(false);
        // Clearing the callback drops a client registered by an earlier test, so its calls cannot
        // reach this test's record.
        TestControl.instance.setCallBack(null);
    }

    @Test
    public void aRegisteredClientHearsTheAppReadyAndItsStatus() throws Exception {
        // getServerInfo is expected to report this host and port, joined by colons with a user,
        // password and directory.
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivationMain.PREF_SERVER_LIST, Context.MODE_PRIVATE).edit()
                .putString(ActivationMain.PREF_FTP_HOST, "127.0.0.1").putInt(ActivationMain.PREF_FTP_PORT, 2121).commit();
        Client client = new Client();
        IXCALSpeedTestService service = bind(client);
        // The ready notice is sent directly rather than through MainActivity, so ready is the
        // first record and the status reply follows it.
        TestControl.instance.sendAppReady();
        service.reqAppStatus();

        // The exact list also shows that binding alone sent the client nothing else, such as a
        // start or an end.
        assertEquals(List.of("ready", "status " + AppStatus.IDLE), client.seen);
        assertEquals("127.0.0.1:2121:ftpuser:PASSWORD:/testdir/", service.getServerInfo());
    }

    @Test
    public void unregisteringStopsTheService() throws Exception {
        IXCALSpeedTestService service = bind(new Client());
        // Unregistering the only client makes the service stop itself and mark the app
        // disconnected.
        service.unregisterCallback();

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(AppStatus.getInstance().isConnected);
    }

    @Test
    public void theServiceShowsItsNotificationUntilTheStopBroadcastEndsIt() throws Exception {
        bind(new Client());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(101, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("XCAL Speed Test", notification.extras.getString(Notification.EXTRA_TITLE));

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(NotificationReceiver.ACTION_REQ_XCAL_SPEED_TEST_APP_STOP));
        // The broadcast is queued; idling the main looper delivers it, and the receiver stops the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The stop request is only recorded, so the controller destroys the service to check that
        // it leaves the foreground.
        controller.destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void automaticStartUsesTheServerPickedInTheStoredList() throws Exception {
        // After these inserts Busan is the last entry written with 1; the assertions below expect
        // two entries and expect the automatic start to pick Busan.
        RealmServerInfoList list = new RealmServerInfoList();
        list.insertOrUpdateData(server("Seoul_KR", "127.0.0.1", 0));
        list.insertOrUpdateData(server("Busan_KR", "127.0.0.2", 1));
        // The primary key makes these replace the stored entries rather than add to them.
        list.insertOrUpdateData(server("Seoul_KR", "127.0.0.1", 1));
        list.updateNoneSelectItem();
        list.insertOrUpdateData(server("Busan_KR", "127.0.0.2", 1));
        assertEquals(2, list.readDataList().size());

        // The app is up: MainActivity has created the device information every test reads.
        Application app = RuntimeEnvironment.getApplication();
        DualSIMManager.createInstance(app, app.getSystemService(TelephonyManager.class), app.getSystemService(TelecomManager.class));
        SpeedTest.Create(app);
        IXCALSpeedTestService service = bind(new Client());
        // With this name and an empty address the service runs an automatic test, as the next
        // assertion checks, and its pick lands in the ClosestServer preferences.
        assertTrue(service.TestStart(server("Automatically", "", 0), 0));

        assertEquals(MainService.TestType.Automatic, MainService.Type.getTestType());
        SharedPreferences pref = controller.get().getSharedPreferences("ClosestServer", 0);
        assertEquals("Busan_KR", pref.getString("bestTarget", null));
        assertEquals("127.0.0.2", pref.getString("bestAddress", null));
        // 8080 comes from server(), which gives every entry that speed-test port.
        assertEquals(8080, pref.getInt("bestSpeedTestPort", 0));
    }

    /** The app is up: a user granted its permissions and MainActivity shows the speed test. */
    static void startApp(Application app) {
        // Permissions are granted before the activity is built, so its setup runs with them in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The app is up; the client starts a run on a server of its own and hears it through to the end. */
    @Test
    public void aManualStartRunsTheSpeedTestAndReportsItToTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // testdir under the SFTP root is the upload settings' default directory, so the uploaded
        // log lands in sftp/testdir.
        File sftp = folder.newFolder("sftp");
        assertTrue(new File(sftp, "testdir").mkdir());
        // try-with-resources closes all three servers even when an assertion fails; the SFTP
        // server accepts the user and password the upload settings use by default.
        try (HttpTestServer http = new HttpTestServer(0); UdpEchoServer udp = new UdpEchoServer();
             SftpTestServer logs = new SftpTestServer(sftp, "ftpuser", "PASSWORD")) {
            app.getSharedPreferences(AutoSpeedTestCall.PREF_WAIT_QUEUE, Context.MODE_PRIVATE).edit()
                    .putInt(AutoSpeedTestCall.PREF_WAIT_QUEUE_PORT, http.getPort()).commit();
            // Only host, port and the known_hosts line are set; user, password and directory stay
            // at their defaults. Without the known_hosts line the upload's strict host-key check
            // refuses the connection.
            app.getSharedPreferences(LogUploadSftp.PREF_SFTP, Context.MODE_PRIVATE).edit()
                    .putString(LogUploadSftp.PREF_HOST, "127.0.0.1").putInt(LogUploadSftp.PREF_PORT, logs.getPort())
                    .putString(LogUploadSftp.PREF_KNOWN_HOSTS, logs.getKnownHostsLine()).commit();
            startApp(app);
            // Setting up MainActivity started the service; the test then binds it through the
            // controller.
            assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            Client client = new Client();
            IXCALSpeedTestService service = bind(client);
            // The ready call follows from the app start, not from anything the test sends.
            assertTrue(RealTimeClock.runUntil(() -> client.seen.contains("ready"), 5000));

            ServerInfo manual = server("Manual", "127.0.0.1", 0);
            manual.latencyPort = String.valueOf(udp.getPort());
            manual.speedTestPort = String.valueOf(http.getPort());
            // A call from another app arrives on a Binder thread.
            List<Object> returned = new CopyOnWriteArrayList<>();
            Thread binderThread = new Thread(() -> {
                try {
                    // Exceptions are kept as well, so the assertion below shows them instead of
                    // losing them on the other thread.
                    returned.add(service.TestStart(manual, AutoSpeedTestCall.TEST_ALL));
                } catch (Exception e) {
                    returned.add(e);
                }
            });
            binderThread.start();
            binderThread.join(5000);
            // join with a timeout does not fail by itself; an empty list here means TestStart had
            // not returned in time.
            assertEquals(List.of(true), returned);
            assertTrue(RealTimeClock.runUntil(() -> client.seen.contains("end"), 150000));

            List<String> calls = new ArrayList<>();
            // Repeated records collapse into one, since how many throughput calls arrive depends
            // on timing; only consecutive duplicates merge, so order is kept. Example: ready, dl
            // thp, dl thp, dl result true becomes ready, dl thp, dl result true.
            for (String call : client.seen) {
                if (calls.isEmpty() || !calls.get(calls.size() - 1).equals(call)) calls.add(call);
            }
            assertEquals(List.of("ready", "started", "config 127.0.0.1:" + http.getPort(), "test ready",
                    "dl start", "dl thp", "dl result true", "ul start", "ul thp", "ul result true",
                    "ping start", "ping rtt", "ping result true", "upload start", "upload finish", "end"), calls);
            // Exactly one file was uploaded: the run's log.
            assertEquals(1, new File(sftp, "testdir").list().length);
        }
    }

    /**
     * A run that fails (nothing picked and the server-list FTP down) and one the client stops during
     * its download both end for the client as a finished run does: onTestEnd, and status 0.
     */
    @Test
    public void aClientsTestStopEndsTheRunAndEveryRunEndsForTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (HttpTestServer http = new HttpTestServer(0); UdpEchoServer udp = new UdpEchoServer()) {
            app.getSharedPreferences(ActivationMain.PREF_SERVER_LIST, Context.MODE_PRIVATE).edit()
                    .putString(ActivationMain.PREF_FTP_HOST, "127.0.0.1").putInt(ActivationMain.PREF_FTP_PORT, udp.getPort()).commit();
            app.getSharedPreferences(AutoSpeedTestCall.PREF_WAIT_QUEUE, Context.MODE_PRIVATE).edit()
                    .putInt(AutoSpeedTestCall.PREF_WAIT_QUEUE_PORT, http.getPort()).commit();
            startApp(app);
            Client client = new Client();
            IXCALSpeedTestService service = bind(client);

            // Nothing listens for TCP on the UDP echo's port, so the server-list download fails.
            service.TestStart(server("Automatically", "", 0), AutoSpeedTestCall.TEST_ALL);
            assertTrue(RealTimeClock.runUntil(() -> client.seen.contains("end"), 20000));
            service.reqAppStatus();
            // The last record must be the status reply, and after the failed run it must be idle.
            assertEquals("status " + AppStatus.IDLE, client.seen.get(client.seen.size() - 1));

            // Cleared so the second run's end and its missing upload start are judged on its own
            // calls only.
            client.seen.clear();
            ServerInfo manual = server("Manual", "127.0.0.1", 0);
            manual.latencyPort = String.valueOf(udp.getPort());
            manual.speedTestPort = String.valueOf(http.getPort());
            service.TestStart(manual, AutoSpeedTestCall.TEST_ALL);
            // Waits for live download throughput, so the stop lands during the download.
            assertTrue(RealTimeClock.runUntil(() -> client.seen.contains("dl thp"), 20000));
            service.TestStop();
            // No thread whose name starts with HttpSingleTest may remain, so the stop must end the
            // running transfer and not only the report to the client.
            assertTrue(RealTimeClock.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("HttpSingleTest")), 2000));
            assertTrue(RealTimeClock.runUntil(() -> client.seen.contains("end"), 10000));
            service.reqAppStatus();
            assertEquals("status " + AppStatus.IDLE, client.seen.get(client.seen.size() - 1));
            // No upload phase started, so the stop ended the run before it.
            assertFalse(client.seen.contains("ul start"));
        }
    }
}

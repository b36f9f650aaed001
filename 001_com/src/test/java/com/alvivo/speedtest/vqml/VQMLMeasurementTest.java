/*
 * Drives a whole video quality measurement through VQMLFragment inside a Robolectric activity,
 * with the RealTimeClock and ClipDecoder shadows and a local SFTP server that receives the RF log.
 * The test wires the VQMLTask singleton, the storages and the managers by hand and presses START.
 * It then grants screen capture and plays the part of the YouTube page by calling the WebView's
 * JavaScript interface. After the main looper is advanced it waits for five clip scores and
 * presses the button again to stop. Finally it checks the uploaded RF log, the history CSV row
 * handed to the listener and the empty video folder.
 */
package com.alvivo.speedtest.vqml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvivo.speedtest.CsvReader;
import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.R;
import com.alvivo.speedtest.ResultItem;
import com.alvivo.speedtest.STLocationManager;
import com.alvivo.speedtest.VQMLFragment;
import com.alvivo.speedtest.YoutubeInfo;
import com.alvivo.speedtest.result.ExportFile;
import com.alvivo.speedtest.rf.RFLogWriter;
import com.alvivo.speedtest.testserver.RealTimeClock;
import com.alvivo.speedtest.testserver.SftpTestServer;
import com.alvivo.speedtest.upload.LogUploadSftp;
import com.alvivo.speedtest.webview.YouTubeAPICall;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The video quality measurement of VQMLFragment's START button, set up as MainActivity does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTimeClock.class, ClipDecoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VQMLMeasurementTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Collects what the measurement reports; scores arrive off the test thread, hence the
    // copy-on-write list and the volatile result that the test thread polls and reads.
    static class Events implements VQMLTask.OnEventListener {
        final List<Float> scores = new CopyOnWriteArrayList<>();
        volatile String completed;
        public void onEvent(int event, String message) { }
        /**
         * Only each clip's MOS is kept, in arrival order, which must match the order of the MOS
         * list in the history row.
         */
        public void onResultInfo(int callCount, int mId, String outputFile, int frames, float mos, int width, int height, int refWidth, int refHeight, float offset) { scores.add(mos); }
        public void onHBRecorderOnStart(int callCount, int clipCount) { }
        public void onHBRecorderOnComplete(int callCount, int clipCount) { }
        public void onMeasurementComplete(String result) { completed = result; }
        public void onMeasurementYoutube(String loaded, String access, String rebuffering, String reproduction, String buffered, String quality) { }
    }

    /**
     * START asks for screen-capture consent; once it is given the overlay plays the asset page, whose
     * player events fill YoutubeInfo and the RF log, while 10 s clips are recorded and scored. STOP
     * writes the history row, uploads the RF log and reports the history CSV.
     */
    @Test
    public void startRecordsAndScoresClipsAndStopReportsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        File sftp = folder.newFolder("sftp"), uploaded = new File(sftp, "testdir");
        assertTrue(uploaded.mkdir());
        String data = app.getApplicationInfo().dataDir;
        try (SftpTestServer logs = new SftpTestServer(sftp, "ftpuser", "PASSWORD")) {
            // Points the RF log upload at the local server and trusts that server's key, the same
            // settings LogUploadSftpTest uses.
            app.getSharedPreferences(LogUploadSftp.PREF_SFTP, Context.MODE_PRIVATE).edit()
                    .putString(LogUploadSftp.PREF_HOST, "127.0.0.1").putInt(LogUploadSftp.PREF_PORT, logs.getPort())
                    .putString(LogUploadSftp.PREF_KNOWN_HOSTS, logs.getKnownHostsLine()).commit();

            // MainActivity.executeMain
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Events events = new Events();
            VQMLTask.Instance.setActivity(activity);
            VQMLTask.Instance.setOnEventListener(events);
            ExportFile.setStorage(new File(data + "/History"));
            RFLogWriter.setStorage(new File(data + "/RF"));
            DualSIMManager.createInstance(activity, app.getSystemService(TelephonyManager.class), app.getSystemService(TelecomManager.class));
            STLocationManager.getInstance().init(activity);
            YoutubeInfo youtubeInfo = new YoutubeInfo(0, 0, "", 0, "", "");
            VQMLFragment fragment = new VQMLFragment(youtubeInfo);
            fragment.setWindow(activity.getSystemService(WindowManager.class));
            WebView webView = new WebView(activity);
            fragment.setWebView(webView);
            // commitNow attaches the fragment at once, so getView() below is not null.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

            fragment.getView().findViewById(R.id.btn_vqml_start).performClick();
            // START does not record yet; it only asks for capture consent through
            // startActivityForResult, which the shadow activity keeps for the test to peek at.
            assertTrue(RealTimeClock.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000));
            assertEquals(VQMLTask.SCREEN_RECORD_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

            // MainActivity.onActivityResult(59, RESULT_OK): the user allowed the screen capture.
            VQMLTask.Instance.onRecordRequestOK(new Intent(), Activity.RESULT_OK, activity);
            // The steps that follow consent are driven by hand in this order: initVQML runs, the
            // task is marked running, the page starts loading, and automatic traffic starts with
            // the same YoutubeInfo the fragment holds.
            fragment.initVQML();
            VQMLTask.Instance.isRun = true;
            fragment.startWebView();
            VQMLTask.Instance.setAutoCallTraffic(true, youtubeInfo);

            // The player page must be loaded before its JavaScript interface is fetched and
            // called.
            assertTrue(RealTimeClock.runUntil(() -> "file:///android_asset/www/YouTube2.html".equals(shadowOf(webView).getLastLoadedUrl()), 5000));
            // The page's player: ready, loading, cued with the video's size, playing, a stall, playing again,
            // then its answers to getVideoLoadedFraction() and getCurrentTime().
            YouTubeAPICall.WebAppInterface page = (YouTubeAPICall.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
            page.onPlayerReady();
            page.onBuffering();
            // The short sleeps give the loading and stall phases a measurable length, so timings
            // taken across them are not zero, as the service access time check later requires.
            Thread.sleep(20);
            page.onCued();
            page.onPlayerQualityChange("1920x1080");
            page.onPlaying();
            page.onBuffering();
            Thread.sleep(20);
            page.onPlaying();
            page.getVideoLoadedFraction(0.25f);
            page.getCurrentTime("50.7");
            assertEquals("1920x1080", youtubeInfo.videoQuality);
            assertEquals(15, youtubeInfo.bufferedBytesRate);
            assertEquals("25/0", youtubeInfo.loadedRateBytes);
            assertEquals("0.0/1", youtubeInfo.rebuffering);

            // 10 s clips, each scored on the MOS thread, until less than a clip and its margin is
            // left of the 55 s window: five clips.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
            // Advancing the main looper by 50 s drives the clip schedule, but scoring finishes on
            // its own thread, so the test polls for the fifth score.
            assertTrue(RealTimeClock.runUntil(() -> events.scores.size() == 5, 20000));

            // A second press of the same button stops the measurement; the history CSV is read
            // right after, so it must be reported during the click.
            fragment.getView().findViewById(R.id.btn_vqml_start).performClick();
            String csv = events.completed;
            File rfLog = new File(data + "/RF/" + VQMLTask.Instance.getLogWriter().getCsvName());
            // The RF log upload finishes in the background after stop, so the test waits until the
            // server copy reaches the local file's length.
            assertTrue(RealTimeClock.runUntil(() -> new File(uploaded, rfLog.getName()).length() == rfLog.length(), 20000));

            ResultItem result = new CsvReader().readVQML(csv).get(0);
            List<Double> mos = new ArrayList<>();
            // Scores are rounded to three decimals before the comparison, since the lists are
            // equal only if the history row's MOS list carries that same rounding.
            for (float score : events.scores) mos.add(Double.valueOf(String.format("%.3f", score)));
            assertEquals(mos, result.mosList);
            double average = mos.stream().mapToDouble(Double::doubleValue).average().getAsDouble();
            assertTrue(average > 0 && average < 5);
            assertEquals("0.0/1", result.rebuffering);
            assertTrue(Double.parseDouble(result.serviceAccessTime) > 0);
            assertEquals("1920x1080", result.videoQuality);
            // Scored clips are not kept (no saving, no threshold), and no sixth clip was started.
            assertEquals(0, new File(data + "/Video").list().length);

            String log = new String(Files.readAllBytes(new File(uploaded, rfLog.getName()).toPath()));
            // The first started clip is logged as 0-1 and the last stopped one as 0-5, matching
            // the five scored clips.
            assertTrue(log.contains("Start recording(0-1)") && log.contains("Stop recording(0-5)"));
            assertTrue(log.contains("Skip recording(remaining traffic time is "));
            float first = events.scores.get(0);
            // A scored clip's row carries a file name with its score to two decimals, then the
            // score again as a field; only the first clip is checked.
            assertTrue(log.contains(String.format("_0-1(%.2f).mp4,%.2f", first, first)));
            // Rows end in CRLF; these checks find the video size closing one row and the
            // rebuffering value followed by an empty last field in another.
            assertTrue(log.contains(",1920x1080\r\n") && log.contains(",0.0/1,\r\n"));
        }
    }
}

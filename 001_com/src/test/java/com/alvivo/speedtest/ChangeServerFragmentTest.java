/*
 * Builds a bare FragmentActivity with the DualSIMManager and SpeedTest singletons, an emptied
 * activation host list, and a local FTP server serving a two-server JSON file. It then shows
 * ChangeServerFragment and waits until its list holds both servers. The tests drive that list by
 * search text, row clicks and the automatic option, then check the listener count and what
 * CollectDeviceInfo holds. In showServers the FTP host and port are committed to the preferences
 * before the fragment is added, because the fragment fetches the list once it is shown.
 */
package com.alvivo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alvivo.speedtest.activation.ActivationMain;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.ScheduleConfig;
import com.alvivo.speedtest.activation.SpeedTest;
import com.alvivo.speedtest.testserver.FtpTestServer;
import com.alvivo.speedtest.testserver.RealTimeClock;

import java.io.File;
import java.nio.file.Files;

import lib.dm.autocall.xcalspeedtest.ServerInfo;
import lib.dm.autocall.xcalspeedtest.realm.RealmServerInfoList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Change server: the list it downloads when activation has not, a search, a pick that the speed screen's ProviderEnvView reads, and "Automatically". */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerFragmentTest {
    /**
     * The FTP root; the rule deletes it after each test.
     */
    @Rule
    public TemporaryFolder ftpRoot = new TemporaryFolder();
    FtpTestServer ftp;
    FragmentActivity activity;
    ListView list;
    /**
     * Counts listener calls; each pick and each automatic click adds one.
     */
    int backs = 0;

    @Before
    public void showServers() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DualSIMManager.createInstance(activity, (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE),
                (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE));
        SpeedTest.Create(activity);
        // Activation has not run, so the screen fetches the list from the server-list FTP itself.
        ScheduleConfig.getInstance().hosts.clear();
        // The two servers differ in name, address and both ports, so each assertion below can tell
        // which one was chosen.
        Files.write(new File(ftpRoot.newFolder("testdir"), "testServer.json").toPath(), ("["
                + "{\"name\":\"Seoul_KR\",\"address\":\"10.0.0.1\",\"latencyPort\":\"5000\",\"speedTestPort\":\"8080\"},"
                + "{\"name\":\"Tokyo_JP\",\"address\":\"10.0.0.2\",\"latencyPort\":\"5001\",\"speedTestPort\":\"8081\"}]").getBytes());
        ftp = new FtpTestServer(ftpRoot.getRoot(), "USERNAME", "PASSWORD");
        // commit() writes synchronously, so the host and port are stored before the fragment is
        // added.
        activity.getSharedPreferences(ActivationMain.PREF_SERVER_LIST, Context.MODE_PRIVATE).edit()
                .putString(ActivationMain.PREF_FTP_HOST, "127.0.0.1").putInt(ActivationMain.PREF_FTP_PORT, ftp.getPort()).commit();

        ChangeServerFragment fragment = new ChangeServerFragment();
        fragment.listener = () -> backs++;
        // commitNow creates the fragment's view at once, so the list can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = activity.findViewById(R.id.lv_server_list);
        // Setup fails here if the adapter never reaches 2 rows within the wait limit, for example
        // when the FTP fetch fails.
        assertTrue(RealTimeClock.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
    }

    @After
    public void stopServer() {
        ftp.close();
    }

    void pick(int position) {
        // Builds the row's view from the adapter and clicks it, using the position as the id as
        // well; positions count the adapter's current, possibly filtered, rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void searchThenPickMakesTheServerTheOneTheSpeedScreenUses() {
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("TOK");
        // "TOK" keeps only "Tokyo_JP", so the search ignores case.
        assertEquals(1, list.getAdapter().getCount());

        pick(0);

        assertEquals(1, backs);
        // The assertions below hold only after this view has read the pick.
        new ProviderEnvView(activity);
        CollectDeviceInfo device = CollectDeviceInfo.getInstance();
        assertEquals("Tokyo_JP", device.bestTarget);
        assertEquals("10.0.0.2", device.bestAddress);
        // The ports arrive as JSON strings ("5001", "8081") and are stored as ints.
        assertEquals(5001, device.latencyPort);
        assertEquals(8081, device.speedTestPort);
    }

    @Test
    public void automaticallyClearsThePickSoTheNextTestLooksForTheClosestServer() {
        // Without a search, row 0 is the first of the two servers; the automatic click then undoes
        // this pick.
        pick(0);
        activity.findViewById(R.id.tv_automatic).performClick();

        // One call for the pick and one for the automatic click.
        assertEquals(2, backs);
        for (ServerInfo stored : new RealmServerInfoList().readDataList()) {
            assertEquals(0, stored.seletecd);
        }
        // The pick is cleared to an empty name, not null.
        assertEquals("", CollectDeviceInfo.getInstance().bestTarget);
    }
}

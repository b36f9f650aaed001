/*
 * Starts the full MainActivity over the files ResultFragmentTest.writeHistory writes and switches
 * to the result tab. It then opens rows by item click and checks the text on the detail screens,
 * that the video screen is opaque, and that the speed detail's trash deletes the file behind the
 * row. The history is written and the permissions and overlay right are granted before the
 * activity is built.
 */
package com.alvivo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.speedtest.result.ExportFile;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** In the app's result tab, a listed result opens in its detail screen, whose trash deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ResultTabTest {
    MainActivity main;

    @Before
    public void openResultTab() {
        // Written first, so the tab's lists find the files when it opens.
        ResultFragmentTest.writeHistory();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ibtn_result).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open(int listId) {
        ((ListView) main.findViewById(listId)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensASpeedAndAVideoResult() {
        // Row 0 is the 2024-05-02 result, whose 8500.00 kbps shows as "8.50".
        open(R.id.lvResult);
        assertEquals("8.50", text(R.id.tv_dl_avg_thp));
        assertEquals("Seoul", text(R.id.tvTestServer));

        // Back returns to the lists before the video history tab is chosen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_video_history).performClick();
        open(R.id.lvVideoResult);
        // The stored rate "80" is shown with a percent sign.
        assertEquals("80%", text(R.id.tvBuffered_rate));
        assertEquals("hd720", text(R.id.tvVideo_Quality));
        // The screen is opaque, so the list under it does not show through its text.
        ColorDrawable background = (ColorDrawable) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VQMLResultFragment).findFirst().get().getView().getBackground();
        // An alpha of 255 means fully opaque.
        assertEquals(255, background.getAlpha());
    }

    @Test
    public void theDetailScreensTrashDeletesThatResult() {
        // Opens the 2024-05-02 result, the file deleted below.
        open(R.id.lvResult);
        main.findViewById(R.id.iv_trash).performClick();
        ResultFragmentTest.confirm();

        assertFalse(new File(ExportFile.getStorage(), "20240502_090000_SpeedTest.csv").exists());
        ListView speedResults = main.findViewById(R.id.lvResult);
        assertEquals(1, speedResults.getAdapter().getCount());
        // The remaining row is the 2024-05-01 file, whose 20000.00 kbps shows as "20.00".
        assertEquals("20.00", ((ResultItem) speedResults.getAdapter().getItem(0)).Avg_DL_Throughput);
    }
}

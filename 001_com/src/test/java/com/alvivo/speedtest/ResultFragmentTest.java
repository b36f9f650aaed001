/*
 * Writes History CSV files through ExportFile into the app's data directory, shows ResultFragment,
 * and checks how it parses them into ResultItem rows. It also checks that delete-all and export
 * act once their confirmation dialog is accepted, and that one unreadable file does not drop the
 * rest. The storage folder must be set and the files written before the fragment is added, because
 * its lists are filled when it is shown. writeHistory and confirm are static so ResultTabTest can
 * reuse them on MainActivity.
 */
package com.alvivo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alvivo.speedtest.result.ExportFile;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The result screen lists the History CSVs the tests wrote, and deletes and exports them. */
@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {
    FragmentActivity activity;
    ResultFragment fragment;

    /** A row as AutoSpeedTestCall writes it: kbps averages, "|"-joined cumulative and instantaneous lists. */
    static String[] speedRow(String date, String dlKbps) {
        // Fields follow HISTORY_FIELDS_NEW: the location sits at indexes 1–2, the country and
        // server at 7–8, and the download average in kbps at 9. For example, "8500.00" kbps is
        // read back as "8.50" and "10.00|20.00|" as [10.0, 20.0]; the trailing "|" adds no
        // element.
        return new String[]{date, "37.500000", "127.000000", "Pixel", "Success", "LTE", "Op", "KR", "Seoul",
                dlKbps, "25000000", "10000.00", "12500000", "12.50", "1.20", "0.00", "1.00|2.00|", "10.00|20.00|", "0.50|", "5.00|"};
    }

    /** Two speed results, the second one newer, and a video result in the app's History folder. */
    static void writeHistory() {
        // ExportFile's storage is static, so every later call in this test, and in ResultTabTest,
        // reads and writes this folder.
        ExportFile.setStorage(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/History"));
        ExportFile.appendToCSV("20240501_102030_SpeedTest.csv", ExportFile.HISTORY_FIELDS_NEW, speedRow("2024-05-01 10:20:30", "20000.00"));
        ExportFile.appendToCSV("20240502_090000_SpeedTest.csv", ExportFile.HISTORY_FIELDS_NEW, speedRow("2024-05-02 09:00:00", "8500.00"));
        // Back-dates the older speed file, so its modification time cannot tie with the other
        // file's, which was written moments later.
        new File(ExportFile.getStorage(), "20240501_102030_SpeedTest.csv").setLastModified(1000);
        // The MOS list is "#"-joined ("3.100#4.250#" becomes [3.1, 4.25]), and the null location
        // fields come back as "" (see Gps_latitude below).
        ExportFile.appendToCSV("20240503_080000_VQML.csv", ExportFile.HISTORY_FIELDS_VQML, new String[]{"2024-05-03 08:00:00",
                null, null, "Pixel", "Success", "WIFI", "Op", "3.100#4.250#", "120/5000", "0.500", "0.0/0", "1.200", "80", "hd720"});
    }

    @Before
    public void showResults() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        writeHistory();

        fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted while the fragment was created, so both adapters are filled before any
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ResultItem speedItem(int position) {
        return (ResultItem) fragment.lvSpeedTestResult.getAdapter().getItem(position);
    }

    /**
     * Clicks the positive button of the most recently shown AlertDialog, then idles so the work
     * posted by the click runs.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSpeedAndVideoResultsNewestFirst() throws Exception {
        // Two speed files give two rows; the VQML file goes only to the video list.
        assertEquals(2, fragment.lvSpeedTestResult.getAdapter().getCount());
        ResultItem newest = speedItem(0);
        // Start_Date stores epoch milliseconds as text; the expected value is parsed with the
        // JVM's default time zone.
        long epoch = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-05-02 09:00:00").getTime();
        assertEquals(String.valueOf(epoch), newest.Start_Date);
        // 8500.00 kbps is shown as Mbps with two decimals.
        assertEquals("8.50", newest.Avg_DL_Throughput);
        assertEquals("Seoul", newest.testServer);
        assertEquals(Arrays.asList(10.0, 20.0), newest.dlThpList);
        // Speed results are type 0 and video results type 1.
        assertEquals(0, newest.type);

        ListView videos = fragment.lvVqmlResult;
        assertEquals(1, videos.getAdapter().getCount());
        ResultItem video = (ResultItem) videos.getAdapter().getItem(0);
        assertEquals(Arrays.asList(3.1, 4.25), video.mosList);
        assertEquals("80", video.bufferedBytesRate);
        assertEquals(1, video.type);
        assertEquals("", video.Gps_latitude);
    }

    @Test
    public void deleteAllRemovesEveryHistoryFile() {
        activity.findViewById(R.id.iv_trashiv_trash).performClick();
        confirm();

        // The History folder itself remains, but both speed files and the video file are gone.
        assertEquals(0, ExportFile.getStorage().listFiles().length);
        assertEquals(0, fragment.lvSpeedTestResult.getAdapter().getCount());
        assertEquals(0, fragment.lvVqmlResult.getAdapter().getCount());
    }

    @Test
    public void exportWritesBothHistoriesToDownload() throws Exception {
        // A result file with its header only is left out of the export.
        Files.write(new File(ExportFile.getStorage(), "20240504_000000_SpeedTest.csv").toPath(), "Date\n".getBytes());
        activity.findViewById(R.id.iv_export).performClick();
        confirm();

        // Exports land in the public Downloads folder; sorting by name puts the speed export
        // first, as the checks below expect.
        File[] exports = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        Arrays.sort(exports);
        // One file for each history kind; the header-only file adds neither a file nor a row.
        assertEquals(2, exports.length);
        List<String> speed = Files.readAllLines(exports[0].toPath());
        assertTrue(exports[0].getName().startsWith("Exampleco_SpeedTest_"));
        // A header plus the two speed rows.
        assertEquals(3, speed.size());
        // The newer result comes first, and the download average stays in kbps (8500.00). Columns
        // are reordered from the stored row (0, 5, 6, 4, 1, 2, 9, 11, 13, 14, 15, 7, 8), while
        // fields 3, 10, 12 and the lists are left out.
        assertEquals("2024-05-02 09:00:00,LTE,Op,Success,37.500000,127.000000,8500.00,10000.00,12.50,1.20,0.00,KR,Seoul,", speed.get(1));
        List<String> video = Files.readAllLines(exports[1].toPath());
        // The MOS list is exported space-separated, and the missing location fields stay empty.
        assertEquals("2024-05-03 08:00:00,WIFI,Op,Success,,,3.100 4.250 ,", video.get(1));
    }

    @Test
    public void aFileThatCannotBeReadLeavesTheOthersListed() throws Exception {
        // The second line cannot be parsed as a result row.
        Files.write(new File(ExportFile.getStorage(), "20240504_000000_SpeedTest.csv").toPath(), "Date\nnot a date\n".getBytes());
        ResultFragment again = new ResultFragment();
        // A new fragment reads the History folder again, now with the bad file in it.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the two readable speed files are listed; the bad file is skipped.
        assertEquals(2, again.lvSpeedTestResult.getAdapter().getCount());
    }
}

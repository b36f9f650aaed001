/*
 * Saves three results to the TestResultsManager store, one of them not JSON, runs
 * SubmitTestResultsAction with test info naming results.tsv, and reads the exported file back from
 * the ExportFile storage. The checks cover the header row, column positions and number formatting
 * in the data rows, and that the store is empty afterwards.
 */
package com.alvivo.speedtest.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.SpeedTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored test results are exported as TSV rows, and the store is emptied. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTestResultsActionTest {

    @Test
    public void storedResultsBecomeTsvRowsAndTheStoreIsEmptied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DualSIMManager.createInstance(app, (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE),
                (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
        SpeedTest.Create(app);
        CollectDeviceInfo.getInstance().bestTarget = "Seoul_KR";
        ExportFile.setStorage(new File(app.getApplicationInfo().dataDir + "/History"));
        TestResultsManager.saveResult(app, "{\"AVG_DL_THROUGHPUT\":95.5,\"Latency\":12,\"GET_Result\":\"OK\"}");
        // The file ends up with three lines, a header and two data rows, so this non-JSON entry
        // produces no row of its own.
        TestResultsManager.saveResult(app, "not json");
        TestResultsManager.saveResult(app, "{\"AVG_UL_THROUGHPUT\":40}");

        SubmitTestResultsAction action = new SubmitTestResultsAction(app);
        action.setTestInfo("2024-05-01 10:00:00.250", "2024-05-01 10:01:00.500", "7", "results.tsv");
        action.execute();

        List<String> rows = Files.readAllLines(new File(ExportFile.getStorage(), "results.tsv").toPath());
        assertEquals(3, rows.size());
        assertEquals(String.join("\t", SubmitTestResultsAction.TEST_RESULT_FIELDS), rows.get(0));
        // The -1 limit keeps trailing empty cells, so the cell count equals the field count even
        // when the last columns are blank.
        String[] first = rows.get(1).split("\t", -1);
        assertEquals(SubmitTestResultsAction.TEST_RESULT_FIELDS.length, first.length);
        // Column 1 holds the start time cut to whole seconds; the .250 fraction is dropped.
        assertEquals("2024-05-01 10:00:00", first[1]);
        assertEquals("Seoul_KR", first[3]);
        assertEquals("95.5", first[5]);
        // The latency was saved as the integer 12 but comes out as "12.0"; the 40 in the third
        // result likewise becomes "40.0".
        assertEquals("12.0", first[9]);
        assertEquals("OK", first[11]);
        assertEquals("40.0", rows.get(2).split("\t", -1)[6]);
        // After execute no stored result is left, and no results.json remains in the export
        // storage.
        assertEquals(0, TestResultsManager.getJSONDataAsStringArray(app).length);
        assertFalse(new File(ExportFile.getStorage(), "results.json").exists());
    }
}

package com.alvivo.speedtest.rf;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.telephony.SignalStrength;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A speed test's RF log: rows under the header while it runs, then the result block merged in front. */
@RunWith(RobolectricTestRunner.class)
public class RFLogWriterTest {

    @Test
    public void eachRowLinesUpWithTheHeaderAndTheResultComesFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File storage = new File(app.getFilesDir(), "RF");
        RFLogWriter.setStorage(storage);
        RFLogWriter writer = new RFLogWriter(app);
        writer.open("Accuver_SpeedTest_1.csv", false);
        // A second open of the same file must not write a second header: the log ends with one RF
        // header.
        writer.open("Accuver_SpeedTest_1.csv", false); // START again, after a declined screen-recording consent
        writer.writePing(12.345, 1.5, 0);
        writer.writeDLThp(80.5);
        // In 1.3 s exactly one RF row is written, which the final count of six lines relies on.
        Thread.sleep(1300); // the first RF row comes one second after open
        writer.close();
        // After close, addResult puts the result header and row in front of the RF rows.
        writer.addResult("Success", "Seoul", "KR");

        List<String> lines = Files.readAllLines(new File(storage, "Accuver_SpeedTest_1.csv").toPath());
        assertEquals("App ID,App Version,Model,OS,Result,Server Location,Server name", lines.get(0));
        // The row holds "KR" before "Seoul", the reverse of the order addResult takes them in.
        assertEquals("Success,KR,Seoul", lines.get(1).substring(lines.get(1).indexOf("Success")));
        assertEquals("1.0", lines.get(1).split(",")[1]);
        List<String> header = Arrays.asList(lines.get(2).split(","));
        // Values are rounded to two decimals: 12.345 becomes "12.35".
        assertEquals("12.35", lines.get(3).split(",")[header.indexOf("Ping_RTT")]);
        assertEquals("80.50", lines.get(4).split(",")[header.indexOf("DL Throughput")]);
        // An RF row has a value (or an empty cell) for every header column, each ending in a comma.
        assertEquals(lines.get(2).split(",", -1).length, lines.get(5).split(",", -1).length);
        // With no location fix the latitude cell holds "0.0", not an empty cell.
        assertEquals("0.0", lines.get(5).split(",", -1)[header.indexOf("Lat")]);
        assertEquals(6, lines.size());
    }

    @Test
    public void aCommaDecimalLocaleKeepsEachValueInItsColumn() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting writes 1,50 for 1.5, which would split one value over two CSV cells.
        Locale.setDefault(Locale.GERMANY);
        try {
            Application app = RuntimeEnvironment.getApplication();
            File storage = new File(app.getFilesDir(), "RF");
            RFLogWriter.setStorage(storage);
            RFLogWriter writer = new RFLogWriter(app);
            writer.open("Accuver_SpeedTest_2.csv", false);
            writer.writePing(12.345, 1.5, 0);
            writer.writeDLThp(80.5);
            writer.close();
            // Before addResult the rows sit in temp.file2, starting with the RF header.
            List<String> lines = Files.readAllLines(new File(storage, "temp.file2").toPath());
            List<String> header = Arrays.asList(lines.get(0).split(","));
            assertEquals("1.50", lines.get(1).split(",")[header.indexOf("Ping_Jitter")]);
            assertEquals("80.50", lines.get(2).split(",")[header.indexOf("DL Throughput")]);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** On Q and later, a signal report without cell strengths (no SIM, airplane mode). */
    @Test
    public void aSignalReportWithoutCellStrengthsIsIgnored() {
        // The test passes only if this call throws nothing.
        new RFCollector(RuntimeEnvironment.getApplication()).getMPhoneStateListener()
                .onSignalStrengthsChanged(new SignalStrength());
    }
}

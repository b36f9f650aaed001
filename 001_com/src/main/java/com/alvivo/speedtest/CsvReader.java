package com.alvivo.speedtest;

import android.util.Log;

import com.alvivo.speedtest.result.ExportFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads a history CSV of ExportFile's storage (a header row, then rows in the
 * ExportFile.HISTORY_FIELDS_* column order) into one ResultItem per row.
 */
public class CsvReader {
    private static final String TAG = "[Debug/CsvReader]";
    /**
     * The writers' date format; the screens take Start_Date as epoch milliseconds.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Returns an empty list when the file cannot be read.
     */
    public ArrayList<ResultItem> readSpeedTest(String fileName) {
        ArrayList<ResultItem> results = new ArrayList<>();
        try {
            for (String[] c : readRows(fileName)) {
                // Type 0 marks a speed test row; readVQML uses 1.
                ResultItem item = newItem(fileName, 0, c);
                item.location = c[7];
                item.testServer = c[8];
                item.Avg_DL_Throughput = toMbps(c[9]);
                item.dlTotalBytes = c[10];
                item.Avg_UL_Throughput = toMbps(c[11]);
                item.ulTotalBytes = c[12];
                item.Latency = c[13];
                item.Jitter = c[14];
                item.PacketLoss = c[15];
                // The charts show the instantaneous samples, which the writer keeps in the "Avg"
                // lists (columns 17 and 19).
                addValues(item.dlThpList, c[17].split("\\|"));
                addValues(item.ulThpList, c[19].split("\\|"));
                results.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, fileName + ": " + Log.getStackTraceString(e));
            return new ArrayList<>();
        }
        return results;
    }

    /**
     * Returns an empty list when the file cannot be read.
     */
    public ArrayList<ResultItem> readVQML(String fileName) {
        ArrayList<ResultItem> results = new ArrayList<>();
        try {
            for (String[] c : readRows(fileName)) {
                ResultItem item = newItem(fileName, 1, c);
                addValues(item.mosList, c[7].split("#"));
                item.loadedRateBytes = c[8];
                item.serviceAccessTime = c[9];
                item.rebuffering = c[10];
                item.reproduction = c[11];
                item.bufferedBytesRate = c[12];
                item.videoQuality = c[13];
                results.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, fileName + ": " + Log.getStackTraceString(e));
            return new ArrayList<>();
        }
        return results;
    }

    private ArrayList<String[]> readRows(String fileName) throws IOException {
        ArrayList<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(ExportFile.getStorage(), fileName)))) {
            // Skips the header row. An empty file yields no rows.
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The -1 limit keeps trailing empty cells, so a row ending in empty columns still
                // has every index.
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /**
     * The columns both histories share: date, location, model, result, network and operator.
     */
    private ResultItem newItem(String fileName, int type, String[] c) throws ParseException {
        ResultItem item = new ResultItem();
        item.type = type;
        item.csvName = fileName;
        // Parsed in the device's default time zone, because no zone is set on sdf.
        item.Start_Date = String.valueOf(sdf.parse(c[0]).getTime());
        item.Gps_latitude = c[1];
        item.Gps_Longitude = c[2];
        item.model = c[3];
        item.result = c[4];
        item.mNet = c[5];
        item.netOperator = c[6];
        return item;
    }

    /**
     * The history keeps kbps; the screens show Mbps, as during the test. An empty cell stays empty.
     */
    private String toMbps(String kbps) {
        // For example "12345" kbps becomes "12.35".
        return kbps.isEmpty() ? kbps : String.format(Locale.US, "%.2f", Double.parseDouble(kbps) / 1000);
    }

    private void addValues(ArrayList<Double> list, String[] values) {
        for (String value : values) {
            // Empty pieces, such as those from an empty cell, are skipped.
            if (!value.isEmpty()) list.add(Double.parseDouble(value));
        }
    }
}

package com.alvivo.speedtest.result;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Result files of the app: one folder (the History folder) holding the history CSVs and the TSV
 * export, written row by row with a header on the first row.
 */
public class ExportFile {
    private static final String TAG = ExportFile.class.getSimpleName();

    /**
     * Speed test history columns, in the order AutoSpeedTestCall fills them. The four lists are
     * "|"-joined throughput samples.
     */
    public static final String[] HISTORY_FIELDS_NEW = {"Date", "Lat", "Lon", "Model", "Result",
            "Network Type", "Operator", "Server Location", "Server Name", "Avg DL", "DL Bytes",
            "Avg UL", "UL Bytes", "RTT", "Jitter", "Loss", "DL Ins List", "DL Avg List",
            "UL Ins List", "UL Avg List"};

    /**
     * Video (VQML) history columns, in the order VQMLTask fills them; the MOS scores are "#"-joined.
     */
    public static final String[] HISTORY_FIELDS_VQML = {"Date", "Lat", "Lon", "Model", "Result",
            "Network Type", "Operator", "MOS", "Loaded Rate/Bytes", "Service Access Time",
            "Rebuffering", "Reproduction", "Buffered Rate", "Video Quality"};

    /**
     * Null until setStorage() runs. Every read, write and delete resolves its file against it.
     */
    private static File storage;

    public static void setStorage(File dir) {
        storage = dir;
        // The result of mkdirs() is ignored, so an existing folder is fine.
        storage.mkdirs();
    }

    public static File getStorage() {
        return storage;
    }

    public static void appendToCSV(String fileName, String[] fields, String[] values) {
        append(fileName, ",", fields, values);
    }

    public static void appendToTSV(String fileName, String[] fields, String[] values) {
        append(fileName, "\t", fields, values);
    }

    /**
     * Adds one row, after the header when the file is new; a null value is written as an empty
     * cell.
     */
    private static synchronized void append(String fileName, String separator, String[] fields, String[] values) {
        File file = new File(storage, fileName);
        // Checked before opening, because FileWriter in append mode creates the file.
        boolean isNew = !file.exists();

        try (PrintWriter pw = new PrintWriter(new FileWriter(file, true))) {
            if (isNew) {
                // The header goes only into a new file; an existing file's header is not compared
                // with fields.
                pw.println(String.join(separator, fields));
            }
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) row.append(separator);
                // Values are neither quoted nor escaped, so they must not contain the separator.
                if (values[i] != null) row.append(values[i]);
            }
            pw.println(row);
        } catch (IOException e) {
            // Failures are only logged, and the caller is not told the row was lost.
            Log.e(TAG, "append " + fileName + ": " + Log.getStackTraceString(e));
        }
    }

    public static boolean DeleteCsv(String csvName) {
        return deleteFile(csvName);
    }

    public static boolean deleteFile(String fileName) {
        // Returns false when the file is missing or cannot be deleted.
        return new File(storage, fileName).delete();
    }
}

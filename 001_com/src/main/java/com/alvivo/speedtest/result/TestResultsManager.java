/*
 * Keeps a JSON array of result strings in results.json inside ExportFile's storage folder, which
 * ExportFile.setStorage must have set first. Every call reads the whole file, changes the array
 * and writes it all back. The methods share the class lock, so concurrent saves do not drop
 * entries.
 */
package com.alvivo.speedtest.result;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stored test results waiting for export: a JSON array of result texts in results.json in the
 * export storage.
 */
public class TestResultsManager {
    private static final String RESULTS_FILE = "results.json";

    public static synchronized void saveResult(Context context, String result) {
        JSONArray results = read();
        results.put(result);
        write(results);
    }

    public static synchronized String[] getJSONDataAsStringArray(Context context) {
        JSONArray results = read();
        String[] data = new String[results.length()];
        for (int i = 0; i < data.length; i++) {
            // optString turns each entry into text, so entries that are not strings come back in
            // their JSON text form.
            data[i] = results.optString(i);
        }
        return data;
    }

    public static synchronized void clearResults(Context context) {
        write(new JSONArray());
    }

    /**
     * A missing or unreadable file counts as no stored results.
     */
    private static JSONArray read() {
        try {
            return new JSONArray(new String(Files.readAllBytes(new File(ExportFile.getStorage(), RESULTS_FILE).toPath())));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    private static void write(JSONArray results) {
        // FileWriter without append replaces the whole file with the new array.
        try (FileWriter writer = new FileWriter(new File(ExportFile.getStorage(), RESULTS_FILE))) {
            writer.write(results.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

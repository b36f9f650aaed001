/*
 * Turns each stored speed-test result, kept as a JSON string, into one row of a tab-separated
 * export file, then wipes the stored results and deletes "results.json". setTestInfo must run
 * before execute, because it supplies the target file name, the requested-tests text and the times
 * that replace each result's own StartTime and EndTime. Each row takes its values from three
 * places: the stored JSON, static or singleton state in other classes (measurement point ID, best
 * target), and Build constants for the device that sends the results. Column names and row values
 * are matched purely by position, through TEST_RESULT_FIELDS and the index-numbered assignments in
 * execute.
 */
package com.alvivo.speedtest.result;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.activation.SpeedTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTestResultsAction {
    private static final String TAG = SubmitTestResultsAction.class.getSimpleName();

    /**
     * Kept only so execute can reach TestResultsManager for reading, clearing and saving results.
     */
    protected Context context;
    protected boolean isSuccess = false;

    /**
     * While null, execute takes each row's start time from that result's own JSON; once
     * setTestInfo has run, every row gets this one value.
     */
    private String startTime = null;
    private String endTime = null;
    private String filename = null;
    private int repeatCnt = 0;
    private String imsi = null;
    private boolean isRepeat;
    private String mRequestTests;

    public static final String ID = "ID";
    public static final String START_TIME = "StartTime";
    public static final String END_TIME = "EndTime";
    public static final String TARGET_NAME = "Target_Name";
    public static final String REQUESTED_TESTS = "Requested_tests";
    public static final String AVG_DL_THROUGHPUT = "AVG_DL_THROUGHPUT";
    public static final String AVG_UL_THROUGHPUT = "AVG_UL_THROUGHPUT";
    public static final String MAX_DL_THROUGHPUT = "Max_DL_Throughput";
    public static final String MAX_UL_THROUGHPUT = "Max_UL_Throughput";
    public static final String LATENCY = "Latency";
    public static final String PACKET_LOSS_RATIO = "Packet_Loss_Ratio";

    public static final String GET_RESULT = "GET_Result";
    public static final String GET_THREAD = "GET_Thread";
    public static final String POST_RESULT = "POST_Result";
    public static final String POST_THREAD = "POST_Thread";
    public static final String RTT_RESULT = "RTT_Result";

    public static final String MODEL = "Model";
    public static final String MANUFACTURER = "Manufacturer";
    public static final String OS_TYPE = "OS_Type";
    public static final String OS_VERSION = "OS_Version";

    public static final String NETWORK_TYPE = "Network_Type";
    public static final String PHONE_TYPE = "Phone_Type";
    public static final String CONNECTED = "Connected";
    public static final String ACTIVE_NETWORK_TYPE = "Active_Network_Type";
    public static final String NETWORK_OPERATOR_NAME = "Network_Operator_Name";
    public static final String NETWORK_OPERATOR_CODE = "Network_Operator_Code";
    public static final String SIM_OPERATOR_NAME = "SIM_Operator_Name";
    public static final String SIM_OPERATOR_CODE = "SIM_Operator_Code";
    public static final String ROAMING = "Roaming";

    public static final String LOCATION_TYPE = "Location_Type";
    public static final String LONGITUDE = "Longitude";
    public static final String LATITUDE = "Latitude";
    public static final String ACCURACY = "Accuracy";

    public static final String IMEI = "IMEI";

    public static final String LTE_RSSI = "LTE_RSSI";
    public static final String LTE_RSRP = "LTE_RSRP";
    public static final String LTE_RSRQ = "LTE_RSRQ";
    public static final String LTE_SINR = "LTE_SINR";
    public static final String LTE_CELLID = "LTE_CellID";
    public static final String LTE_PCI = "LTE_PCI";
    public static final String GSM_LAC = "GSM_LAC";
    public static final String GSM_PSC = "GSM_PSC";
    public static final String GSM_RSSI = "GSM_RSSI";
    public static final String GSM_CELLID = "GSM_CellID";
    public static final String CDMA_RSSI = "CDMA_RSSI";
    public static final String CDMA_ECIO = "CDMA_ECIO";
    public static final String CDMA_BSID = "CDMA_BSID";
    public static final String CDMA_NID = "CDMA_NID";
    public static final String CDMA_SID = "CDMA_SID";
    public static final String EVDO_RSSI = "EVDO_RSSI";
    public static final String EVDO_ECIO = "EVDO_ECIO";
    public static final String WCDMA_LAC = "WCDMA_LAC";
    public static final String WCDMA_PSC = "WCDMA_PSC";
    public static final String WCDMA_CELLID = "WCDMA_CELLID";
    public static final String WCDMA_RSSI = "WCDMA_RSSI";

    public static final String LTE_BAND = "LTE_BAND";
    public static final String LTE_FREQ = "LTE_FREQ";

    public static final String NR_BAND = "NR_BAND";
    public static final String NR_FREQ = "NR_FREQ";
    /**
     * The header order of the export: 58 columns, indices 0 to 57, each matching the values[i]
     * assignment in execute with the same index. IMEI is declared above but is not a column. A new
     * column needs an entry here and an assignment at the same index.
     */
    public static final String[] TEST_RESULT_FIELDS = new String[]{ID, START_TIME, END_TIME, TARGET_NAME,
            REQUESTED_TESTS, AVG_DL_THROUGHPUT, AVG_UL_THROUGHPUT, MAX_DL_THROUGHPUT,
            MAX_UL_THROUGHPUT, LATENCY, PACKET_LOSS_RATIO, GET_RESULT, GET_THREAD, POST_RESULT,
            POST_THREAD, RTT_RESULT, MODEL, MANUFACTURER, OS_TYPE, OS_VERSION, NETWORK_TYPE,
            PHONE_TYPE, CONNECTED, ACTIVE_NETWORK_TYPE, NETWORK_OPERATOR_NAME,
            NETWORK_OPERATOR_CODE, SIM_OPERATOR_NAME, SIM_OPERATOR_CODE, ROAMING, LOCATION_TYPE,
            LONGITUDE, LATITUDE, ACCURACY, LTE_RSSI, LTE_RSRP, LTE_RSRQ, LTE_SINR, LTE_CELLID,
            LTE_PCI, GSM_LAC, GSM_PSC, GSM_RSSI, GSM_CELLID, CDMA_RSSI, CDMA_ECIO, CDMA_BSID,
            CDMA_NID, CDMA_SID, EVDO_RSSI, EVDO_ECIO, WCDMA_LAC, WCDMA_PSC, WCDMA_CELLID,
            WCDMA_RSSI, LTE_BAND, LTE_FREQ, NR_BAND, NR_FREQ};

    public SubmitTestResultsAction(Context context) {
        this.context = context;
    }

    /**
     * Returns "" instead of throwing when the key is absent or cannot be read, so a partial result
     * still yields a full row with empty cells; the + "" forces a String.
     */
    private String getString(JSONObject json, String name) {
        String result = "";
        try {
            result = json.getString(name) + "";

        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * Goes through JSONObject.getLong, so a numeric string such as "310" comes back as "310" and a
     * fractional number loses its fraction; a missing or non-numeric value gives "".
     */
    private String getLongString(JSONObject json, String name) {
        String result = "";
        try {
            result = json.getLong(name) + "";

        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * A whole number stored in the JSON is printed with a decimal part, for example 12 becomes
     * "12.0"; a missing or non-numeric value gives "".
     */
    private String getDoubleString(JSONObject json, String name) {
        String result = "";
        try {
            result = json.getDouble(name) + "";

        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * startTime and endTime must not be null, because contains is called on both.
     */
    public void setTestInfo(String startTime, String endTime, String requestedTests, String filename) {
        // Drop everything from the last '.' on
        String pureStartTime, pureEndTime;
        // Only the part after the last '.' is dropped, so "10.25.3" becomes "10.25" and a value
        // with no '.' is kept as is.
        if (startTime.contains("."))
            pureStartTime = startTime.substring(0, startTime.lastIndexOf("."));
        else
            pureStartTime = startTime;

        if (endTime.contains("."))
            pureEndTime = endTime.substring(0, endTime.lastIndexOf("."));
        else
            pureEndTime = endTime;

        this.startTime = pureStartTime;
        this.endTime = pureEndTime;
        this.mRequestTests = requestedTests;
        this.filename = filename;
        this.repeatCnt = repeatCnt;
    }

    /**
     * Makes one pass over every stored result, writes rows, and then clears storage no matter how
     * many rows were written.
     */
    public void execute() {
        // Read once at the start, so the array stays available for re-saving entries after storage
        // has been cleared below.
        final String[] resultsData = TestResultsManager.getJSONDataAsStringArray(context);
        final List<Integer> indicesToDelete = new ArrayList<>();

        for (int index = 0; index < resultsData.length; index++) {
            String resultArrayItem = resultsData[index];

            // The first null entry ends the whole loop, so anything after it is skipped; the log
            // message is printed even when earlier entries were written.
            if (resultArrayItem == null) {
                Log.d(TAG, "no results to be submitted");
                break;
            }

            try {
                // A string that is not valid JSON throws here, so that result gets no row, and the
                // catch below moves on to the next one.
                final JSONObject json = new JSONObject(resultArrayItem);

                String[] fields = TEST_RESULT_FIELDS;
                String[] values = new String[fields.length];

                // Taken from SpeedTest's static field at export time, so every row in this run
                // gets the same ID.
                values[0] = SpeedTest.mMeasurementPointID;
                values[1] = startTime != null ? startTime : getLongString(json, START_TIME);
                values[2] = endTime != null ? endTime : getLongString(json, END_TIME);
                // Likewise read once per row from the CollectDeviceInfo singleton, not from the
                // stored result.
                values[3] = CollectDeviceInfo.getInstance().bestTarget;
                // May be null when setTestInfo has not run; it goes into the row as it is.
                values[4] = mRequestTests;
                values[5] = getDoubleString(json, AVG_DL_THROUGHPUT);
                values[6] = getDoubleString(json, AVG_UL_THROUGHPUT);
                values[7] = getDoubleString(json, MAX_DL_THROUGHPUT);
                values[8] = getDoubleString(json, MAX_UL_THROUGHPUT);
                values[9] = getDoubleString(json, LATENCY);
                values[10] = getDoubleString(json, PACKET_LOSS_RATIO);
                values[11] = getString(json, GET_RESULT);
                values[12] = getLongString(json, GET_THREAD);
                values[13] = getString(json, POST_RESULT);
                values[14] = getLongString(json, POST_THREAD);
                values[15] = getString(json, RTT_RESULT);
                // Model, manufacturer, OS name and SDK level describe the device doing the export,
                // not any value stored with the result.
                values[16] = android.os.Build.MODEL;
                values[17] = android.os.Build.MANUFACTURER;
                values[18] = "Android";
                values[19] = String.valueOf(android.os.Build.VERSION.SDK_INT);
                values[20] = getString(json, NETWORK_TYPE);
                values[21] = getString(json, PHONE_TYPE);
                values[22] = getString(json, CONNECTED);
                values[23] = getString(json, ACTIVE_NETWORK_TYPE);
                values[24] = getString(json, NETWORK_OPERATOR_NAME);
                values[25] = getLongString(json, NETWORK_OPERATOR_CODE);
                values[26] = getString(json, SIM_OPERATOR_NAME);
                values[27] = getLongString(json, SIM_OPERATOR_CODE);
                values[28] = getString(json, ROAMING);
                values[29] = getString(json, LOCATION_TYPE);
                values[30] = getDoubleString(json, LONGITUDE);
                values[31] = getDoubleString(json, LATITUDE);
                values[32] = getDoubleString(json, ACCURACY);
                values[33] = getLongString(json, LTE_RSSI);
                values[34] = getLongString(json, LTE_RSRP);
                values[35] = getLongString(json, LTE_RSRQ);
                values[36] = getDoubleString(json, LTE_SINR);
                values[37] = getLongString(json, LTE_CELLID);
                values[38] = getLongString(json, LTE_PCI);
                values[39] = getLongString(json, GSM_LAC);
                values[40] = getLongString(json, GSM_PSC);
                values[41] = getLongString(json, GSM_RSSI);
                values[42] = getLongString(json, GSM_CELLID);
                values[43] = getLongString(json, CDMA_RSSI);
                values[44] = getLongString(json, CDMA_ECIO);
                values[45] = getLongString(json, CDMA_BSID);
                values[46] = getLongString(json, CDMA_NID);
                values[47] = getLongString(json, CDMA_SID);
                values[48] = getLongString(json, EVDO_RSSI);
                values[49] = getLongString(json, EVDO_ECIO);
                values[50] = getLongString(json, WCDMA_LAC);
                values[51] = getLongString(json, WCDMA_PSC);
                values[52] = getLongString(json, WCDMA_CELLID);
                values[53] = getLongString(json, WCDMA_RSSI);
                values[54] = getString(json, LTE_BAND);
                values[55] = getLongString(json, LTE_FREQ);
                values[56] = getString(json, NR_BAND);
                values[57] = getLongString(json, NR_FREQ);

                // Writes the values in the same order as fields, so the values array has to stay
                // exactly as long as TEST_RESULT_FIELDS.
                ExportFile.appendToTSV(filename, fields, values);

            } catch (JSONException e) {

            }
        }

        // Runs after the loop, so results with no row (a parse failure, or entries after a null)
        // are removed from storage too.
        TestResultsManager.clearResults(context);

        // Save the listed results again so they stay for a later submission.
        for (int index : indicesToDelete) {
            TestResultsManager.saveResult(context, resultsData[index]);
        }

        // The JSON file is deleted only after storage has been cleared and the listed entries
        // saved again.
        ExportFile.deleteFile("results.json");
    }
}

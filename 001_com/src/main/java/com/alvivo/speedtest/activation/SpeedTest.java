package com.alvivo.speedtest.activation;

import android.content.Context;

/**
 * Start-up of the speed test side, run by MainActivity once the permissions are granted.
 */
public class SpeedTest {
    /**
     * The "ID" column of the TSV export.
     */
    public static String mMeasurementPointID;

    /**
     * Creates the device information every test and screen reads; DualSIMManager must exist
     * first.
     */
    public static void Create(Context context) {
        // Every later CollectDeviceInfo.getInstance() relies on this having run first.
        CollectDeviceInfo.create(context);
    }
}

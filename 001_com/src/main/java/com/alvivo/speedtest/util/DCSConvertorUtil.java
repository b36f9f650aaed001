/*
 * Maps an Android TelephonyManager network-type constant to a radio-family label: GSM, WCDMA,
 * CDMA, TD-SCDMA, LTE, NR, or "Unknown".
 */
package com.alvivo.speedtest.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DCSConvertorUtil {
    /**
     * Maps a TelephonyManager network type to the family label used in results; Wi-Fi is decided
     * by the caller, so this never returns "WIFI".
     */
    public static String convertNetworkType(Context context, int networkType) {
        switch (networkType) {
            // GPRS and EDGE are data bearers on GSM networks, so all three share one label.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            // HSDPA, HSUPA, HSPA and HSPA+ are upgrades of UMTS and all report as WCDMA.
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "WCDMA";
            // The CDMA2000 family, including 1xRTT, the EV-DO revisions and eHRPD.
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD-SCDMA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            // Any other value, such as NETWORK_TYPE_UNKNOWN or NETWORK_TYPE_IWLAN, lands here.
            default:
                return "Unknown";
        }
    }
}

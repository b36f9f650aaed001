package com.ixvevio.core.utility;

import android.util.Log;

/**
 * The library's logger. Trace lines are written only when debug logging is enabled for their tag
 * (adb shell setprop log.tag.TAG DEBUG), so they cost nothing otherwise; exceptions are always
 * logged as errors.
 */
public final class IxveVioDebugLogger {
    private static final String TAG = "IxveVio";
    private static final IxveVioDebugLogger INSTANCE = new IxveVioDebugLogger();

    private IxveVioDebugLogger() {
    }

    public static IxveVioDebugLogger instance() {
        return INSTANCE;
    }

    public void writeLine(String tag, String format, Object... args) {
        // Checked first so the format is not evaluated while the tag is off.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            // With no arguments the format is logged as it is, so a literal % needs no escaping.
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public void handleException(Throwable throwable) {
        // Always logs under the library tag, whatever tag writeLine callers use.
        Log.e(TAG, "Exception in the chart library", throwable);
    }
}

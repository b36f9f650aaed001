/*
 * Reads the display metrics from the context's resources once, at construction, and exposes them
 * as a public final field.
 */
package com.ixvevio.charting.utility;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsTransformer implements IDisplayMetricsTransformer {
    public final DisplayMetrics displayMetrics;

    public DisplayMetricsTransformer(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}

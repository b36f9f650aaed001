package com.ixvevio.drawing.utility;

/**
 * Helpers for colours packed as ARGB ints.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int alpha(int color) {
        // The unsigned shift keeps alpha in 0..255 even when the top bit is set; 0x80000000 gives
        // 128.
        return color >>> 24;
    }

    /**
     * Opacity 0..1 as a paint alpha 0..255; e.g. 0.5 gives 127.
     */
    public static int getAlphaFromOpacity(float opacity) {
        return (int) (opacity * 255);
    }
}

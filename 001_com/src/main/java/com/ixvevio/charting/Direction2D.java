package com.ixvevio.charting;

/**
 * The screen direction(s) something applies to.
 */
public enum Direction2D {
    XDirection,
    YDirection,
    /**
     * Both directions at once, not a third direction.
     */
    XyDirection
}

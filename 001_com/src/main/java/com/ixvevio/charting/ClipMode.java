package com.ixvevio.charting;

/**
 * What happens when a scrolled range passes the range it is clipped against.
 */
public enum ClipMode {
    /**
     * No clipping.
     */
    None,
    /**
     * Each end that passes is held at the extent, so the range shrinks and the data stretches.
     */
    StretchAtExtents,
    /**
     * A range passing the minimum is moved back so it starts there, keeping its size.
     */
    ClipAtMin,
    /**
     * A range passing the maximum is moved back so it ends there, keeping its size.
     */
    ClipAtMax,
    /**
     * Both ClipAtMin and ClipAtMax.
     */
    ClipAtExtents
}

package com.ixvevio.drawing.common;

/**
 * What a gradient or texture brush is stretched over: the whole surface, or each shape filled.
 */
public enum TextureMappingMode {
    /**
     * Spans the whole canvas from its origin.
     */
    PerScreen,
    /**
     * Spans each shape's bounding box; used when no mode is given.
     */
    PerPrimitive
}

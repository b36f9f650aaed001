package com.ixvevio.charting.visuals.annotations;

/**
 * How an annotation's X and Y values are read: as data values on the axes, or (Relative) as
 * fractions of the surface size, on both axes or only on X or Y.
 */
public enum AnnotationCoordinateMode {
    /**
     * In the Relative modes 0.5 stands for half the surface size.
     */
    Absolute, Relative, RelativeX, RelativeY
}

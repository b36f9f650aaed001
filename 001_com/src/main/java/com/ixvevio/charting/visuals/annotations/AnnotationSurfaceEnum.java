/*
 * Lists four surface choices: above the chart, below the chart, the X axis or the Y axis.
 */
package com.ixvevio.charting.visuals.annotations;

public enum AnnotationSurfaceEnum {
    AboveChart, BelowChart, XAxis, YAxis
}

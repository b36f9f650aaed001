/*
 * Hands out drawing contexts from a private enum of five constants. Several getters are aliases
 * for the same constant, so any two calls that return, say, Lines give one identical object.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IDrawingContext;

/**
 * The drawing contexts the series pass to the drawing manager, one per kind of primitive.
 */
public final class RenderConstants {
    /**
     * Private, so these constants are reachable only through the getters below; as enum constants
     * each exists once and compares by identity.
     */
    private enum DrawingContext implements IDrawingContext {
        Lines, Polyline, Fill, Stroke, Area
    }

    /**
     * Only static access is meant, so no instance can be made.
     */
    private RenderConstants() {
    }

    public static IDrawingContext getLineContext() {
        return DrawingContext.Lines;
    }

    /**
     * Same Lines constant as getLineContext, columnLineContext and getDrawingContext.
     */
    public static IDrawingContext lineContext() {
        return DrawingContext.Lines;
    }

    public static IDrawingContext columnLineContext() {
        return DrawingContext.Lines;
    }

    public static IDrawingContext getDrawingContext() {
        return DrawingContext.Lines;
    }

    public static IDrawingContext getPolylineContext() {
        return DrawingContext.Polyline;
    }

    public static IDrawingContext getFillContext() {
        return DrawingContext.Fill;
    }

    /**
     * Same Fill constant as getFillContext.
     */
    public static IDrawingContext columnFillContext() {
        return DrawingContext.Fill;
    }

    public static IDrawingContext getStrokeContext() {
        return DrawingContext.Stroke;
    }

    /**
     * Same Stroke constant as getStrokeContext.
     */
    public static IDrawingContext columnStrokeContext() {
        return DrawingContext.Stroke;
    }

    public static IDrawingContext getAreaContext() {
        return DrawingContext.Area;
    }

    /**
     * Same Area constant as getAreaContext.
     */
    public static IDrawingContext areaContext() {
        return DrawingContext.Area;
    }
}

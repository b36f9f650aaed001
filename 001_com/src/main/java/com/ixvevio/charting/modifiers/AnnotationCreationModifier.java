/*
 * Lets the user draw an annotation by touch. A touch down creates one through the factory, adds it
 * to the parent surface and fixes its first point; moves drag its second point; touch up fixes
 * that point and reports the finished annotation to the listener. Screen points become data values
 * through the annotation's own axes, with x and y swapped when its X axis is not horizontal.
 * currentAnnotation carries the annotation across the down, move and up calls and is null whenever
 * no drag is in progress. Anchor-point annotations need only one point, so they are reported on
 * touch down and no drag follows.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.AnchorPointAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public class AnnotationCreationModifier extends TouchModifierBase
{
    /**
     * Scratch point reused for every touch event, holding coordinates relative to the modifier
     * surface.
     */
    private final PointF point = new PointF();

    private IAnnotationFactory annotationFactory;
    private int annotationType;

    private String xAxisId;
    private String yAxisId;

    private OnAnnotationCreatedListener annotationCreationListener;
    private IAnnotation currentAnnotation;

    /**
     * Sets X2/Y2 from a point relative to the modifier surface. Updates are suspended so both
     * coordinates change as one batch, and the finally block resumes them even if a conversion
     * throws.
     */
    private static void updateEndPoint(IAnnotation annotation, PointF point)
    {
        IUpdateSuspender suspender = annotation.suspendUpdates();

        try
        {
            final IAxis xAxis = annotation.getXAxis();
            final IAxisCore yAxis = annotation.getYAxis();

            final float x, y;

            // For a vertical X axis, the screen y coordinate maps to the X axis and screen x to
            // the Y axis.
            if (xAxis.isHorizontalAxis())
            {
                x = point.x;
                y = point.y;
            }
            else
            {
                x = point.y;
                y = point.x;
            }

            @SuppressWarnings("unchecked")
            Comparable x2 = xAxis.getDataValue(x);
            Comparable y2 = yAxis.getDataValue(y);

            annotation.setX2(x2);
            annotation.setY2(y2);
        }
        finally
        {
            suspender.dispose();
        }
    }

    /**
     * Both axis ids default to the same DefaultAxisId string; annotationType 1 is passed unchanged
     * to the factory.
     */
    public AnnotationCreationModifier()
    {
        this.xAxisId = "DefaultAxisId";
        this.yAxisId = "DefaultAxisId";

        this.annotationFactory = new DefaultAnnotationFactory();
        this.annotationType = 1;
        this.currentAnnotation = null;
    }

    /**
     * Override to customise creation; the returned annotation is already bound to the configured
     * axis ids and added to the surface's annotation collection before any point is set.
     */
    protected IAnnotation createAnnotation(IIxveVioSurface surface, IAnnotationFactory factory, int annotationType)
    {
        final IAnnotation annotation = factory.createAnnotation(surface, annotationType);
        annotation.setXAxisId(xAxisId);
        annotation.setYAxisId(yAxisId);

        surface.getAnnotations().add(annotation);

        return annotation;
    }

    public final IAnnotationFactory getAnnotationFactory()
    {
        return annotationFactory;
    }

    public final int getAnnotationType()
    {
        return annotationType;
    }

    public final String getXAxisId()
    {
        return xAxisId;
    }

    public final String getYAxisId()
    {
        return yAxisId;
    }

    /**
     * Does nothing when no listener is set.
     */
    protected final void onAnnotationCreated(IAnnotation annotation)
    {
        final OnAnnotationCreatedListener listener = annotationCreationListener;

        if (listener != null)
        {
            listener.onAnnotationCreated(annotation);
        }
    }

    @Override
    protected boolean onTouchDown(ModifierTouchEventArgs args)
    {
        // Coordinates are made relative to the modifier surface before they are converted to data
        // values.
        point.set(args.e.getX(), args.e.getY());
        getPointRelativeTo(point, getModifierSurface());

        currentAnnotation = createAnnotation(getParentSurface(), annotationFactory, annotationType);

        final IAnnotation annotation = currentAnnotation;
        // Local alias of the same field object, not a copy.
        final PointF point = this.point;

        IUpdateSuspender suspender = annotation.suspendUpdates();

        try
        {
            final IAxis xAxis = annotation.getXAxis();
            final IAxisCore yAxis = annotation.getYAxis();

            final float x, y;

            if (xAxis.isHorizontalAxis())
            {
                x = point.x;
                y = point.y;
            }
            else
            {
                x = point.y;
                y = point.x;
            }

            @SuppressWarnings("unchecked")
            Comparable x1 = xAxis.getDataValue(x);
            Comparable y1 = yAxis.getDataValue(y);

            annotation.setX1(x1);
            annotation.setY1(y1);
        }
        finally
        {
            suspender.dispose();
        }

        // An AnchorPointAnnotation is finished at once. Other types get X2/Y2 equal to the start
        // point, so a tap without any move leaves both points in the same place.
        if (currentAnnotation instanceof AnchorPointAnnotation)
        {
            onAnnotationCreated(currentAnnotation);

            currentAnnotation = null;
        }
        else
        {
            updateEndPoint(currentAnnotation, this.point);
        }

        return true;
    }

    @Override
    protected boolean onTouchMove(ModifierTouchEventArgs args)
    {
        // Moves that arrive after an anchor annotation has completed, or before any touch down,
        // are ignored but still reported as handled.
        if (currentAnnotation != null)
        {
            point.set(args.e.getX(), args.e.getY());
            getPointRelativeTo(point, getModifierSurface());
            updateEndPoint(currentAnnotation, point);
        }

        return true;
    }

    @Override
    protected boolean onTouchUp(ModifierTouchEventArgs args)
    {
        // The up point becomes the final end point before the listener is notified; the drag state
        // is then cleared so later moves are ignored.
        if (currentAnnotation != null)
        {
            point.set(args.e.getX(), args.e.getY());
            getPointRelativeTo(point, getModifierSurface());
            updateEndPoint(currentAnnotation, point);
            onAnnotationCreated(currentAnnotation);

            currentAnnotation = null;
        }

        return true;
    }

    public final void setAnnotationCreationListener(OnAnnotationCreatedListener annotationCreationListener)
    {
        this.annotationCreationListener = annotationCreationListener;
    }

    public final void setAnnotationFactory(IAnnotationFactory annotationFactory)
    {
        this.annotationFactory = annotationFactory;
    }

    public final void setAnnotationType(int annotationType)
    {
        this.annotationType = annotationType;
    }

    public final void setXAxisId(String xAxisId)
    {
        this.xAxisId = xAxisId;
    }

    public final void setYAxisId(String yAxisId)
    {
        this.yAxisId = yAxisId;
    }
}

/*
 * Sets the contract for an annotation on a chart: it is placed by the data values X1, X2, Y1 and
 * Y2 on the axes named by its X and Y axis ids, on the chart layer chosen by its annotation
 * surface. It combines attachment to services, theming, update suspension and invalidation, and
 * adds hooks for changes to the axes and their alignment. Selection, editing, hiding and dragging
 * each have a state, methods that change it and a listener that can be told of changes. Drags come
 * in as whole-annotation moves or as moves of one base point, and the adorner is drawn through
 * onDrawAdorner.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * An annotation placed on a chart by data coordinates on the axes with the given ids.
 */
public interface IAnnotation extends IAttachable, IThemeable, ISuspendable, IInvalidatableElement, IServiceProvider {
    AnnotationSurfaceEnum getAnnotationSurface();

    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    IAxis getXAxis();

    IAxis getYAxis();

    void setX1(Comparable x1);

    void setX2(Comparable x2);

    void setY1(Comparable y1);

    void setY2(Comparable y2);

    boolean isSelected();

    void setSelected(boolean isSelected);

    void update(IAxis xAxis, IAxis yAxis);

    void onAxisAlignmentChanged(IAxis axis, AxisAlignment oldAxisAlignment, AxisAlignment newAxisAlignment);

    void onDrawAdorner(Canvas canvas);

    void setAnnotationSurface(AnnotationSurfaceEnum annotationSurface);

    boolean getIsEditable();

    void setIsEditable(boolean isEditable);

    boolean isEditable();

    Direction2D getDragDirections();

    void setDragDirections(Direction2D directions);

    Direction2D getResizeDirections();

    void setResizeDirections(Direction2D directions);

    Comparable getX1();

    Comparable getX2();

    Comparable getY1();

    Comparable getY2();

    boolean isHidden();

    void setIsHidden(boolean isHidden);

    void show();

    void hide();

    void makeVisible();

    void makeInvisible();

    /**
     * Recomputes the annotation's place from its values and the axes, unless updates are suspended.
     */
    void refresh();

    void updateAdorner();

    /**
     * The move adorner action calls this with each drag step's own delta, so the steps add up over
     * one drag.
     */
    void moveAnnotation(float deltaX, float deltaY);

    /**
     * Moves one base point (an X?Y?Index of AnnotationBase) to the pixel point given.
     */
    void moveBasePointTo(float newX, float newY, int basePoint);

    void onAnnotationSelected();

    void onAnnotationUnselected();

    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onXAxesDrasticallyChanged();

    void onYAxesDrasticallyChanged();

    void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener listener);

    void setOnAnnotationDragListener(OnAnnotationDragListener listener);

    void setOnAnnotationIsHiddenChangeListener(OnAnnotationIsHiddenChangeListener listener);
}

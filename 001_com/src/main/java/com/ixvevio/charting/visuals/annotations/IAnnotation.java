package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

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
}

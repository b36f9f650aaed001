/*
 * Holds the state shared by point markers: fill and stroke styles, a width and height, and the
 * renderable series the marker is attached to. The style properties are built with a callback that
 * wraps this marker. Size setters call onSizeChanged only on a real change, and by default that
 * calls invalidateElement, which forwards to the attached series or does nothing while detached.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Color;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

public abstract class BasePointMarker implements IPointMarker {
    private final InvalidatableElementCallback invalidationCallback = new InvalidatableElementCallback(this);

    /**
     * The defaults are a solid white fill and a solid black stroke.
     */
    protected final SmartProperty<BrushStyle> fillStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidationCallback, new SolidBrushStyle(Color.WHITE));
    protected final SmartProperty<PenStyle> strokeStyleProperty = new NotifiableSmartProperty<PenStyle>(invalidationCallback, new SolidPenStyle(Color.BLACK, true, 1f, null));

    private IRenderableSeries renderableSeries;

    private int width;
    private int height;

    /**
     * An override that does not call super loses the default invalidation of the series.
     */
    protected void onSizeChanged(final int width, final int height) {
        invalidateElement();
    }

    @Override
    public void attachTo(final IServiceContainer services) {
        // Finds the series in the given container; attaching to the same series again returns
        // early.
        final IRenderableSeries renderableSeries = services.getService(IRenderableSeries.class);
        if (this.renderableSeries == renderableSeries) {
            return;
        }

        this.renderableSeries = renderableSeries;
    }

    @Override
    public void detach() {
        // After this, isAttached returns false and invalidations no longer reach a series.
        renderableSeries = null;
    }

    @Override
    public final void setFillStyle(BrushStyle value) {
        fillStyleProperty.setStrongValue(value);
    }

    @Override
    public final BrushStyle getFillStyle() {
        return fillStyleProperty.getValue();
    }

    @Override
    public final void setStrokeStyle(final PenStyle value) {
        strokeStyleProperty.setStrongValue(value);
    }

    @Override
    public final PenStyle getStrokeStyle() {
        return strokeStyleProperty.getValue();
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public void invalidateElement() {
        // Reads the field once into a local, so the null check and the call use the same
        // reference.
        final IInvalidatableElement series = this.renderableSeries;
        if (series != null) {
            series.invalidateElement();
        }
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }

    @Override
    public void onRenderSurfaceChanged() {
    }

    @Override
    public void setHeight(int height) {
        // An unchanged height is ignored, so no invalidation is triggered.
        if (this.height != height) {
            this.height = height;

            onSizeChanged(width, height);
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Sets both dimensions before a single onSizeChanged call. For example, going from 5x5 to
        // 10x10 calls it once with 10 and 10, while setWidth followed by setHeight would call it
        // twice, the first time seeing width 10 and height 5.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            onSizeChanged(width, height);
        }
    }

    @Override
    public final void setWidth(int width) {
        if (this.width != width) {
            this.width = width;

            onSizeChanged(width, height);
        }
    }
}

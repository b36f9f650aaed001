package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

/**
 * Base for modifiers: holds the parent surface while attached and the enabled flag. The surface
 * hands it the touches; the notifications below are for subclasses that follow the chart.
 */
public abstract class ChartModifierBase implements IChartModifier {
    /**
     * Null while detached; the getters below then return null instead of failing.
     */
    private IIxveVioSurface parentSurface;
    private boolean isEnabled = true;

    protected ChartModifierBase() {
    }

    @Override
    public void attachTo(IServiceContainer services) {
        parentSurface = services.getService(IIxveVioSurface.class);
    }

    @Override
    public void detach() {
        parentSurface = null;
    }

    @Override
    public final boolean isAttached() {
        return parentSurface != null;
    }

    @Override
    public IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public IViewContainer getModifierSurface() {
        return parentSurface != null ? parentSurface.getModifierSurface() : null;
    }

    /**
     * The series area when the surface lets views be added to it; null while detached.
     */
    public IViewContainer getRenderableSeriesArea() {
        return parentSurface != null ? Guard.as(parentSurface.getRenderableSeriesArea(), IViewContainer.class) : null;
    }

    @Override
    public IAxis getXAxis() {
        return parentSurface != null ? parentSurface.getXAxes().getDefault() : null;
    }

    /**
     * Converts a point of a touch on the parent surface, in place, into coordinates relative to
     * the given element.
     */
    public final void getPointRelativeTo(PointF point, IHitTestable relativeTo) {
        // Only while attached: with no parent surface this throws a NullPointerException.
        parentSurface.translatePoint(point, relativeTo);
    }

    /**
     * The modifier of the same type as the given one among the receivers of the master chart,
     * i.e. the source itself or one of the modifiers of the source group; null if there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IChartModifier> T getMasterModifier(T modifier, IReceiveMotionEvents source) {
        // isInstance also matches a subclass of the given modifier's class, not only the exact
        // class.
        if (modifier.getClass().isInstance(source)) {
            return (T) source;
        }
        // findModifier calls back here for each child, so nested groups are searched too.
        return source instanceof ModifierGroup ? ((ModifierGroup) source).findModifier(modifier) : null;
    }

    @Override
    public final boolean getIsEnabled() {
        return isEnabled;
    }

    @Override
    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public String getName() {
        // The simple class name, so two modifiers of the same type share a name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean getReceiveHandledEvents() {
        // False, so once an earlier modifier has handled an event, ModifierGroup skips this one.
        return false;
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        // a modifier that does not react to touches leaves them to the others
    }

    @Override
    public void onGenericMotion(ModifierTouchEventArgs args) {
        // likewise for mouse and trackball motion
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // a modifier draws nothing of its own to style
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
        // nothing to follow up after a frame
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        // no state kept about the series
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged() {
        // no state kept about the series
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        // nor about which of them are selected
    }
}

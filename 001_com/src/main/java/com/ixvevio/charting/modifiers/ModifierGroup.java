/*
 * Sends a surface's modifier calls to child modifiers in the order the constructor received them.
 * Attach and detach wrap the children: the group takes its own surface reference before any child
 * attaches and clears it only after every child has detached. A touch or generic motion reaches a
 * child only if that child is enabled and either asks for handled events or no earlier handler has
 * marked the event handled. A child that sets isHandled therefore hides the event from the
 * children after it. findModifier lets getMasterModifier look inside a group.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

import java.util.Collections;

/**
 * Several modifiers acting as one: it attaches them with itself and passes every touch and
 * notification on to them; while the group is disabled none of them gets touches.
 */
public class ModifierGroup extends ChartModifierBase {
    /**
     * Filled only from the constructor arguments in the shown code; their order is also the
     * dispatch order for every call below.
     */
    private final ChartModifierCollection childModifiers = new ChartModifierCollection();

    public ModifierGroup(IChartModifier... childModifiers) {
        Collections.addAll(this.childModifiers, childModifiers);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        for (IChartModifier modifier : childModifiers) {
            modifier.attachTo(services);
        }
    }

    @Override
    public void detach() {
        // Children detach before the group clears its own surface, the reverse of attachTo's
        // order.
        for (IChartModifier modifier : childModifiers) {
            modifier.detach();
        }
        super.detach();
    }

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        for (IChartModifier modifier : childModifiers) {
            // isHandled is read again for each child, e.g. if child A handles a down, a later
            // child B still gets it only when B's getReceiveHandledEvents is true.
            if (modifier.getIsEnabled() && (modifier.getReceiveHandledEvents() || !args.isHandled)) {
                modifier.onTouch(args);
            }
        }
    }

    @Override
    public void onGenericMotion(ModifierTouchEventArgs args) {
        for (IChartModifier modifier : childModifiers) {
            if (modifier.getIsEnabled() && (modifier.getReceiveHandledEvents() || !args.isHandled)) {
                modifier.onGenericMotion(args);
            }
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        for (IChartModifier modifier : childModifiers) {
            modifier.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
        for (IChartModifier modifier : childModifiers) {
            modifier.onRenderSurfaceRendered(message);
        }
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        for (IChartModifier modifier : childModifiers) {
            modifier.onRenderableSeriesCollectionChanged(args);
        }
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged() {
        for (IChartModifier modifier : childModifiers) {
            modifier.onRenderableSeriesDrasticallyChanged();
        }
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
        for (IChartModifier modifier : childModifiers) {
            modifier.onSelectedSeriesCollectionChanged(args);
        }
    }

    /**
     * The first of the group's modifiers, searching nested groups too, of the type of the given one.
     */
    <T extends IChartModifier> T findModifier(T modifier) {
        for (IChartModifier child : childModifiers) {
            // getMasterModifier matches a child by the runtime class of the given modifier or,
            // when the child is itself a group, recurses into it, so the first match depth first
            // in list order wins.
            final T found = getMasterModifier(modifier, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Base for hit providers that read one kind of render pass data. attachTo looks up the renderable
 * series from the service container and keeps its current render pass data, checked against the
 * class given to the constructor; detach drops both references. The data is captured at attach
 * time, so a later replacement of the series' pass data is not seen until the next attachTo.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.Guard;

public abstract class HitProviderBase<T extends ISeriesRenderPassData> implements IHitProvider {
    protected IRenderableSeries renderableSeries;
    protected T currentRenderPassData;

    /**
     * Class token used in attachTo to check the series' pass data type at run time.
     */
    private final Class<T> renderPassDataClass;
    private boolean attached;

    protected HitProviderBase(final Class<T> renderPassDataClass) {
        this.renderPassDataClass = renderPassDataClass;
    }

    @Override
    public void attachTo(final IServiceContainer services) {
        renderableSeries = services.getService(IRenderableSeries.class);

        final ISeriesRenderPassData currentRenderPassData = renderableSeries.getCurrentRenderPassData();

        // The check against renderPassDataClass is what makes the unchecked cast to T match the
        // type given to the constructor.
        this.currentRenderPassData = (T) Guard.instanceOf(currentRenderPassData, renderPassDataClass);

        attached = true;
    }

    @Override
    public void detach() {
        renderableSeries = null;
        currentRenderPassData = null;

        attached = false;
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }
}

package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;

/**
 * Provides the infos of the series registered in the services it is attached to.
 */
public abstract class SeriesInfoProviderBase implements ISeriesInfoProvider {
    protected IRenderableSeries renderableSeries;

    @Override
    public void attachTo(IServiceContainer services) {
        // If the lookup returns null, the provider stays unattached.
        renderableSeries = services.getService(IRenderableSeries.class);
    }

    @Override
    public void detach() {
        renderableSeries = null;
    }

    @Override
    public boolean isAttached() {
        return renderableSeries != null;
    }
}

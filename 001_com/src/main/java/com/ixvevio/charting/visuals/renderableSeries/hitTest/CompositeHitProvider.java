/*
 * Forwards attach and detach to each provider in turn and records the attachment itself; both
 * update methods walk the providers in array order.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.IServiceContainer;

/**
 * Asks its providers in order and stops at the first that reports a hit.
 */
public class CompositeHitProvider implements IHitProvider {
    private final IHitProvider[] hitProviders;
    /**
     * Tracks only this composite's own attach and detach calls, not the state of each provider.
     */
    private boolean attached;

    public CompositeHitProvider(IHitProvider... hitProviders) {
        this.hitProviders = hitProviders;
    }

    @Override
    public void attachTo(IServiceContainer services) {
        for (IHitProvider hitProvider : hitProviders) {
            hitProvider.attachTo(services);
        }
        attached = true;
    }

    @Override
    public void detach() {
        for (IHitProvider hitProvider : hitProviders) {
            hitProvider.detach();
        }
        attached = false;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        // isHit is checked before each call, so if it is already true on entry no provider is
        // asked, and no later provider runs after the first hit.
        for (int i = 0; i < hitProviders.length && !hitTestInfo.isHit; i++) {
            hitProviders[i].update2D(hitTestInfo);
        }
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        for (int i = 0; i < hitProviders.length && !hitTestInfo.isHit; i++) {
            hitProviders[i].updateVertical(hitTestInfo);
        }
    }
}

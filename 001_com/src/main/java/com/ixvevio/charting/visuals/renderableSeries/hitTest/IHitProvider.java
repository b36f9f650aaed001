package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.IAttachable;

/**
 * Decides whether the point a nearest-point provider found is hit, and sets HitTestInfo.isHit.
 */
public interface IHitProvider extends IAttachable {
    /**
     * The hit point must lie on what the series draws, within the hit-test radius.
     */
    void update2D(HitTestInfo hitTestInfo);

    /**
     * The vertical line through the hit point must cross what the series draws.
     */
    void updateVertical(HitTestInfo hitTestInfo);
}

package com.ixvevio.charting.modifiers;

import android.widget.FrameLayout;

/**
 * Moves a legend modifier's legend from its old placeholder into the new one (posted to the UI
 * thread when the legend's orientation changes).
 */
public class HitTestUtil implements Runnable {
    private final LegendModifier legendModifier;
    private final FrameLayout oldLegendContainer;
    private final FrameLayout newLegendContainer;

    public HitTestUtil(LegendModifier legendModifier, FrameLayout oldLegendContainer, FrameLayout newLegendContainer) {
        this.legendModifier = legendModifier;
        this.oldLegendContainer = oldLegendContainer;
        this.newLegendContainer = newLegendContainer;
    }

    @Override
    public void run() {
        // Removed first: Android's addView throws for a view that still has a parent.
        oldLegendContainer.removeView(legendModifier.legend);
        newLegendContainer.addView(legendModifier.legend);
    }
}

/*
 * Collects chart modifiers in a list and packs them into a ModifierGroup on build.
 */
package com.ixvevio.extensions.builders;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.modifiers.ZoomExtentsModifier;

import java.util.ArrayList;

public class ModifierGroupBuilder {
    private final ArrayList<IChartModifier> modifiers = new ArrayList<>();

    ModifierGroupBuilder withDefaultModifiers() {
        // There is no duplicate check, so a second call adds a second ZoomExtentsModifier.
        modifiers.add(new ZoomExtentsModifier());
        return this;
    }

    public ModifierGroup build() {
        return new ModifierGroup(modifiers.toArray(new IChartModifier[0]));
    }
}

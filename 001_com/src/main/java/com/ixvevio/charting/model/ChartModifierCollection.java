package com.ixvevio.charting.model;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * The modifiers of a chart surface.
 */
public class ChartModifierCollection extends ObservableCollection<IChartModifier> {
}

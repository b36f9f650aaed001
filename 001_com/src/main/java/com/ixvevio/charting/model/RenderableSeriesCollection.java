package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.ObservableCollection;

/**
 * The series of a chart surface.
 */
public class RenderableSeriesCollection extends ObservableCollection<IRenderableSeries> {
}

package com.ixvevio.charting.visuals.changeListener;

/**
 * Told when a property of a chart element has changed, by the property's id.
 */
public interface IChartListenerService {
    /**
     * Only the property's id is passed; listeners read the new value themselves.
     */
    void onPropertyChanged(int propertyId);
}

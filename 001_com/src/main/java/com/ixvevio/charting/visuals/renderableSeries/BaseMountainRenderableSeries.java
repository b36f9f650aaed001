/*
 * Base for filled area series: it keeps the brush style the area is filled with, solid white by
 * default, and fixes how fill textures are mapped onto the area. Subclasses pass their render pass
 * data, hit provider and nearest point provider straight to XyRenderableSeriesBase.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

/**
 * An area under a line, filled with the area brush (white unless set).
 */
public abstract class BaseMountainRenderableSeries extends XyRenderableSeriesBase {
    /**
     * Created with the invalidateElementCallback inherited from the base class and a solid white
     * default; getAreaStyle reads its current value.
     */
    protected final SmartProperty<BrushStyle> areaStyleProperty = new NotifiableSmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(Color.WHITE));

    protected BaseMountainRenderableSeries(ISeriesRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    public final BrushStyle getAreaStyle() {
        return areaStyleProperty.getValue();
    }

    /**
     * Gradient and texture fills are stretched over the whole area.
     */
    public final TextureMappingMode getAreaBrushMappingMode() {
        // Always per primitive, whatever the area style holds; being final, no subclass can change
        // it.
        return TextureMappingMode.PerPrimitive;
    }
}

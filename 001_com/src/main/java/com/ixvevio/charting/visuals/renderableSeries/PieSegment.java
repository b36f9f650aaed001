/*
 * Holds one pie segment's value, title and the font, fill and stroke styles it is drawn with. Each
 * setter only overwrites its own field, with no check and no change notification.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

public class PieSegment implements IPieSegment {
    private double value;
    private String title;
    private FontStyle titleStyle;
    private BrushStyle fillStyle;
    private PenStyle strokeStyle;

    @Override
    public void setValue(double value) {
        // No range is checked here, so zero, negative or NaN values are stored as given.
        this.value = value;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setTitleStyle(FontStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    @Override
    public void setFillStyle(BrushStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    @Override
    public void setStrokeStyle(PenStyle strokeStyle) {
        this.strokeStyle = strokeStyle;
    }
}

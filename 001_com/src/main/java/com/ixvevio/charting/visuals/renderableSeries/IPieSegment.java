package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * One segment of a pie: its value, title and styles.
 */
public interface IPieSegment {
    /**
     * The interface only writes: values and styles are set here but never read back.
     */
    void setValue(double value);

    void setTitle(String title);

    void setTitleStyle(FontStyle titleStyle);

    void setFillStyle(BrushStyle fillStyle);

    void setStrokeStyle(PenStyle strokeStyle);
}

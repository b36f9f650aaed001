/*
 * Measures and draws the axis title in its own area beside the tick labels. The turn angle is
 * worked out once from the orientation and cached until the axis layout changes. measure uses that
 * angle to choose whether the text's height or its width lies across the axis. onLayout stores the
 * area and creates the font, and onDraw draws nothing until that font exists.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Paint;
import android.graphics.Rect;

import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the axis title centred in its area, turned by its orientation; an axis without a title
 * gives it no space.
 */
public class DefaultAxisTitleRenderer implements IAxisTitleRenderer, IAttachable {
    /**
     * Set from the title style in measure and onLayout; its metrics and text width place the text
     * in onDraw.
     */
    private final Paint titlePaint = new Paint();
    private final Rect layoutRect = new Rect();
    private IAxis axis;
    private IFont titleFont;
    // Degrees the title is turned by; null until worked out again.
    private Float rotation;

    @Override
    public void attachTo(IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }

    @Override
    public void onAxisLayoutChanged() {
        rotation = null;
    }

    @Override
    public void onRenderSurfaceChanged() {
        titleFont = null;
    }

    /**
     * Auto turns the title along the axis: level on a horizontal axis, reading upwards on a
     * vertical one.
     */
    private float getRotation() {
        if (rotation == null) {
            final AxisTitleOrientation orientation = axis.getAxisTitleOrientation();
            // Vertical, or Auto on a vertical axis, gives -90; VerticalFlipped gives 90;
            // Horizontal, and Auto on a horizontal axis, give 0.
            rotation = orientation == AxisTitleOrientation.Vertical || (orientation == AxisTitleOrientation.Auto && !axis.isHorizontalAxis()) ? -90f
                    : orientation == AxisTitleOrientation.VerticalFlipped ? 90f : 0f;
        }
        return rotation;
    }

    private boolean hasTitle() {
        final String title = axis.getAxisTitle();
        // A title needs non-empty text and a style; if either is missing, measure returns 0 and
        // onLayout leaves the font null.
        return title != null && !title.isEmpty() && axis.getTitleStyle() != null;
    }

    /**
     * The text height when the title runs along the axis, else its width, plus the title margins
     * across the axis.
     */
    @Override
    public int measure() {
        if (!hasTitle()) {
            return 0;
        }
        axis.getTitleStyle().initPaint(titlePaint);
        final Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        final boolean isLevel = getRotation() == 0f;
        // The height lies across the axis when the title runs along it, level on a horizontal axis
        // or turned on a vertical one; otherwise the width does, so a level title on a vertical
        // axis makes it as wide as the text.
        final float size = isLevel == axis.isHorizontalAxis() ? fontMetrics.descent - fontMetrics.ascent : titlePaint.measureText(axis.getAxisTitle());
        return (int) Math.ceil(size) + (axis.isHorizontalAxis()
                ? axis.getAxisTitleMarginTop() + axis.getAxisTitleMarginBottom()
                : axis.getAxisTitleMarginLeft() + axis.getAxisTitleMarginRight());
    }

    @Override
    public void onLayout(IAssetManager2D assetManager, int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        // Cleared first so that removing the title also stops it being drawn.
        titleFont = null;
        if (hasTitle()) {
            final FontStyle style = axis.getTitleStyle();
            style.initPaint(titlePaint);
            titleFont = assetManager.createFont(style);
        }
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        if (titleFont == null) {
            return;
        }
        final String title = axis.getAxisTitle();
        final Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        // The centre of the area inside the title margins; the text is drawn around it.
        final float centerX = (layoutRect.left + axis.getAxisTitleMarginLeft() + layoutRect.right - axis.getAxisTitleMarginRight()) / 2f;
        final float centerY = (layoutRect.top + axis.getAxisTitleMarginTop() + layoutRect.bottom - axis.getAxisTitleMarginBottom()) / 2f;
        // Save and restore keep the translate and rotate from reaching later drawing on this
        // context.
        renderContext.save();
        renderContext.translate(centerX, centerY);
        renderContext.rotate(getRotation());
        // Drawing at minus half the width and minus half of ascent plus descent centres the text
        // on the turned origin.
        renderContext.drawText(title, -titlePaint.measureText(title) / 2, -(fontMetrics.ascent + fontMetrics.descent) / 2, titleFont);
        renderContext.restore();
    }
}

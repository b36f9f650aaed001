/*
 * A colour-scale legend for heatmaps: a view that shows a colour map as a gradient bar, with
 * minimum, middle and maximum value labels. Changing the colour map repaints the bar, while a
 * change to the minimum, maximum or text format reruns the shared LabelUpdater, which rewrites all
 * three labels. initLayout inflates a vertical or horizontal layout and fetches the label and bar
 * views again, so anything that re-inflates must then refresh the labels and reapply the theme.
 * Styled XML attributes can set the orientation, after which the default theme is applied.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.ColorMap;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.FontStyle;

import java.text.DecimalFormat;
import java.text.Format;

public class IxveVioHeatmapColourMap extends RelativeLayout implements IThemeable
{
    /**
     * One listener is shared by the minimum, maximum and text-format properties; a change to any
     * of them reformats all three labels from the current values.
     */
    private static class LabelUpdater implements IPropertyChangeListener
    {
        private final IxveVioHeatmapColourMap chart;

        public LabelUpdater(IxveVioHeatmapColourMap chart)
        {
            this.chart = chart;
        }

        @Override
        public void onPropertyChanged()
        {
            Format f = chart.getTextFormat();
            double minimum = chart.getMinimum();
            double maximum = chart.getMaximum();

            chart.minimumLabel.setText(f.format(minimum));
            chart.maximumLabel.setText(f.format(maximum));
            // The middle label shows the midpoint; with minimum 0, maximum 5 and the default
            // format, it reads 2.50.
            chart.middleLabel.setText(f.format((minimum + maximum) / 2.0));
        }
    }

    /**
     * The bar's background is rebuilt from the new value passed to this listener, using the
     * orientation current at that moment.
     */
    protected final SmartProperty<ColorMap> colorMapProperty = new ObservableSmartProperty<ColorMap>(new ObservableSmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            updateColorMapBackground((ColorMap) newValue);
        }
    });

    /**
     * Two decimal places, used until setTextFormat supplies another Format; all instances share it
     * as their starting value.
     */
    private static final Format defaultTextFormat = new DecimalFormat("0.00");
    private final LabelUpdater labelUpdater = new LabelUpdater(this);

    protected final SmartPropertyDouble maximumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
    protected final SmartPropertyDouble minimumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
    protected final SmartProperty<Format> textFormatProperty = new NotifiableSmartProperty<Format>(labelUpdater, defaultTextFormat);

    private View colorMapView;
    private TextView maximumLabel;
    private TextView middleLabel;
    private TextView minimumLabel;
    /**
     * Starts vertical; initLayout uses the horizontal layout only when this equals
     * LinearLayout.HORIZONTAL.
     */
    private int orientation = LinearLayout.VERTICAL;
    /**
     * Kept so that a re-inflated layout can be themed again with the same id.
     */
    private int theme = ThemeManager.DEFAULT_THEME;

    public IxveVioHeatmapColourMap(Context context)
    {
        super(context);
        initLayout(context);
    }

    public IxveVioHeatmapColourMap(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
        applyStyledAttributes(context, attrs, 0, 0);
    }

    public IxveVioHeatmapColourMap(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout(context);
        applyStyledAttributes(context, attrs, defStyle, 0);
    }

    public IxveVioHeatmapColourMap(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initLayout(context);
        applyStyledAttributes(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        theme = themeProvider.getThemeId();
        final FontStyle labelTextStyle = themeProvider.getDefaultLabelTextStyle();

        labelTextStyle.initTextView(minimumLabel);
        labelTextStyle.initTextView(middleLabel);
        labelTextStyle.initTextView(maximumLabel);

        setBackgroundResource(themeProvider.getLegendBackground());
    }

    public final ColorMap getColorMap()
    {
        return colorMapProperty.getValue();
    }

    public final double getMaximum()
    {
        return maximumProperty.getValue();
    }

    public final double getMinimum()
    {
        return minimumProperty.getValue();
    }

    public final Format getTextFormat()
    {
        return textFormatProperty.getValue();
    }

    public final void setColorMap(ColorMap value)
    {
        colorMapProperty.setStrongValue(value);
    }

    public final void setMaximum(double value)
    {
        maximumProperty.setStrongValue(value);
    }

    public final void setMinimum(double value)
    {
        minimumProperty.setStrongValue(value);
    }

    /**
     * Re-inflates the whole layout, which replaces the label views; their text and theme are
     * reapplied here, and the colour bar is rebuilt for the new direction.
     */
    public final void setOrientation(final int value)
    {
        if (orientation == value)
            return;

        orientation = value;

        initLayout(getContext());
        labelUpdater.onPropertyChanged();
        ThemeManager.applyTheme(this, theme, getContext());
    }

    public final void setTextFormat(Format textFormat)
    {
        textFormatProperty.setStrongValue(textFormat);
    }

    public final void setTheme(int themeId)
    {
        if (theme == themeId)
        {
            return;
        }
        ThemeManager.applyTheme(this, themeId, getContext());
    }

    private void initLayout(final Context context)
    {
        // Clears the previous inflation, so repeated calls on orientation changes do not stack
        // layouts.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any value other than HORIZONTAL, including VERTICAL or an unknown int, selects the
        // vertical layout.
        if (orientation != LinearLayout.HORIZONTAL)
        {
            inflater.inflate(R.layout.ixvevio_heatmap_colour_map_vertical_layout, this, true);
        }
        else
        {
            inflater.inflate(R.layout.ixvevio_heatmap_colour_map_horizontal_layout, this, true);
        }

        minimumLabel = (TextView) findViewById(R.id.minimumTextView);
        middleLabel = (TextView) findViewById(R.id.middleTextView);
        maximumLabel = (TextView) findViewById(R.id.maximumTextView);
        colorMapView = findViewById(R.id.colorMapView);

        // The newly inflated bar view has no gradient yet, so the current colour map is painted
        // onto it; a null map clears the background.
        updateColorMapBackground(colorMapProperty.getValue());
    }

    private void updateColorMapBackground(final ColorMap colorMap)
    {
        PaintDrawable drawable = null;
        if (colorMap != null)
        {
            drawable = new PaintDrawable();
            // The shader is created by a factory on each resize, so the gradient spans the bar's
            // actual width or height rather than a fixed size.
            drawable.setShaderFactory(orientation == LinearLayout.HORIZONTAL ? new ShapeDrawable.ShaderFactory()
            {
                @Override
                public Shader resize(int width, int height)
                {
                    // Horizontal bar: colours run left to right, from the first stop at x 0 to the
                    // last at the full width.
                    return new LinearGradient(0.f, 0.f, width, 0.f, colorMap.colors, colorMap.stops, Shader.TileMode.CLAMP);
                }
            } : new ShapeDrawable.ShaderFactory()
            {
                @Override
                public Shader resize(int width, int height)
                {
                    // Vertical bar: the gradient runs from the bottom (y = height) to the top, so
                    // the first colour sits at the bottom and the last at the top; CLAMP extends
                    // the end colours beyond the stops.
                    return new LinearGradient(0, height, 0, 0, colorMap.colors, colorMap.stops, Shader.TileMode.CLAMP);
                }
            });
            drawable.setShape(new RectShape());
        }

        // Skips painting while no bar view has been found.
        if (colorMapView != null)
        {
            colorMapView.setBackground(drawable);
        }
    }

    private void applyStyledAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IxveVioHeatmapColourMap, defStyle, defStyleRes);

        try
        {
            // The orientation comes from android:orientation; the -1 default and the >= 0 check
            // keep the current orientation when the attribute is absent.
            int value = a.getInt(R.styleable.IxveVioHeatmapColourMap_android_orientation, -1);
            if (value >= 0)
            {
                setOrientation(value);
            }
        }
        finally
        {
            // recycle returns the TypedArray to the system, so it runs in finally even if
            // setOrientation throws.
            a.recycle();
        }

        // Applied after the orientation is set, so the theme styles the labels of the final
        // inflated layout.
        ThemeManager.applyDefaultTheme(this, context);
    }
}

package com.ixvevio.charting.visuals.axes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Numeric axes as the result charts set them up: auto range from the data, layout and grid lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NumericAxisTest {
    /**
     * A new surface for every test, so recorded lines and texts start empty.
     */
    private final AxisTestSurface surface = new AxisTestSurface();

    private static void assertRange(double min, double max, IRange<?> range) {
        assertEquals(min, range.getMinAsDouble(), 1e-9);
        assertEquals(max, range.getMaxAsDouble(), 1e-9);
    }

    /**
     * An axis as the result charts build it: no ticks, labels, bands or minor grid lines; only a
     * Y axis draws major grid lines.
     */
    private static NumericAxis resultChartAxis(double growBy, boolean isXAxis) {
        final NumericAxis axis = new NumericAxis();
        axis.setDrawMinorTicks(false);
        axis.setDrawMajorTicks(false);
        axis.setDrawMajorBands(false);
        axis.setDrawMinorGridLines(false);
        axis.setDrawMajorGridLines(!isXAxis);
        axis.setDrawLabels(false);
        // growBy is a fraction of the data's span, added below and above.
        axis.setGrowBy(new DoubleRange(growBy, growBy));
        return axis;
    }

    private XyDataSeries<Integer, Double> addLine(double... values) {
        final XyDataSeries<Integer, Double> data = new XyDataSeries<>(Integer.class, Double.class);
        for (int i = 0; i < values.length; i++) {
            data.append(i, values[i]);
        }
        final FastLineRenderableSeries line = new FastLineRenderableSeries();
        line.setDataSeries(data);
        surface.renderableSeries.add(line);
        return data;
    }

    @Test
    public void autoRangeFitsTheSeriesDataGrownByGrowBy() {
        addLine(30, 120, 0, 60, 90);
        final NumericAxis xAxis = surface.attach(resultChartAxis(0.1, true), true);
        final NumericAxis yAxis = surface.attach(resultChartAxis(0.2, false), false);

        // As the viewport manager ranges them before a render pass: X first, then Y through X.
        xAxis.setVisibleRange(xAxis.getMaximumRange());
        // Y holds 0..120: span 120, grown by 0.2 * 120 = 24 on each side, gives -24..144.
        yAxis.setVisibleRange(yAxis.getWindowedYRange(null));

        assertRange(-0.4, 4.4, xAxis.getVisibleRange());
        assertRange(-24, 144, yAxis.getVisibleRange());
        assertTrue(xAxis.hasValidVisibleRange() && yAxis.hasValidVisibleRange());

        // Y fits the data seen through X's range: indexes 3 and 4 hold 60 and 90.
        xAxis.setVisibleRange(new DoubleRange(3d, 4d));
        // Values 60..90 span 30; 0.2 * 30 = 6 on each side gives 54..96.
        assertRange(54, 96, yAxis.getWindowedYRange(null));
    }

    @Test
    public void aSingleValueIsWidenedAndNoDataKeepsTheVisibleRange() {
        final XyDataSeries<Integer, Double> data = addLine();
        final NumericAxis xAxis = surface.attach(resultChartAxis(0.1, true), true);

        // With no data the maximum range is the axis's current visible range, 0..10 for a new
        // axis.
        assertRange(0, 10, xAxis.getMaximumRange());

        // The kept data range is dropped once the axis hears the data changed.
        data.append(0, 50.0);
        // Without this call the 0..10 computed above would still be returned.
        xAxis.onDataRangeChanged();
        // A single X of 0 has no span. It is widened to -1..1, then grown by 0.1 * 2 = 0.2 on each
        // side.
        assertRange(-1.2, 1.2, xAxis.getMaximumRange());
    }

    @Test
    public void axesWithoutTicksOrLabelsTakeNoSpaceAndTheTitleGoesBeyondTheTicks() {
        final NumericAxis yAxis = surface.attach(resultChartAxis(0.2, false), false);
        // The layout manager turns a Y axis vertical and puts it right of the series area.
        yAxis.setOrientation(1);
        yAxis.updateAxisMeasurements();
        // With no ticks, labels or title, the axis takes no width.
        assertEquals(0, yAxis.getAxisLayoutState().axisSize);

        yAxis.setDrawMajorTicks(true);
        yAxis.setAxisTitle("Mbps");
        yAxis.updateAxisMeasurements();
        final AxisLayoutState state = yAxis.getAxisLayoutState();
        assertTrue(state.titleSize > 0);
        // With only major ticks and a title, the width is the tick length plus the title.
        assertEquals(DefaultAxisRenderer.MAJOR_TICK_SIZE + state.titleSize, state.axisSize);

        yAxis.setVisibleRange(new DoubleRange(-24d, 144d));
        yAxis.setMaxAutoTicks(4);
        yAxis.updateAxisMeasurements();
        // The axis is placed right of the 300 px series area, over its full 168 px height.
        yAxis.layoutArea(300, 0, 300 + state.axisSize, 168);
        yAxis.updateCore(null);
        final DefaultAxisLayoutManager layoutManager = new DefaultAxisLayoutManager();
        final DefaultAxisRenderer axisRenderer = new DefaultAxisRenderer();
        final DefaultAxisTitleRenderer titleRenderer = new DefaultAxisTitleRenderer();
        layoutManager.attachTo(yAxis.getServices());
        axisRenderer.attachTo(yAxis.getServices());
        titleRenderer.attachTo(yAxis.getServices());
        // Layout comes first because both renderers draw at the positions it computes.
        layoutManager.onLayout(surface.assetManager, axisRenderer, titleRenderer);
        axisRenderer.onDraw(surface.renderContext, surface.assetManager);
        titleRenderer.onDraw(surface.renderContext, surface.assetManager);

        // Ticks at 0, 50 and 100 point right from the edge at the series area...
        assertArrayEquals(new float[]{300, 144, 306, 144, 300, 94, 306, 94, 300, 44, 306, 44}, surface.lines.get(0), 1e-3f);
        // ...and the title is centred in the rest of the axis.
        assertEquals("Mbps", surface.texts.get(0));
        // The title is centred in the space after the 6 px ticks, 306 + titleSize / 2, and halfway
        // down the 168 px, at 84.
        assertArrayEquals(new float[]{306 + state.titleSize / 2f, 84}, surface.translations.get(0), 1e-3f);
    }

    @Test
    public void majorGridLinesCrossTheSeriesAreaAtEachMajorTick() {
        final NumericAxis yAxis = surface.attach(resultChartAxis(0.2, false), false);
        yAxis.setOrientation(1);
        yAxis.setMaxAutoTicks(4);
        yAxis.setVisibleRange(new DoubleRange(-24d, 144d));
        yAxis.updateAxisMeasurements();
        // Brings ticks and their coordinates up to date for the new range before the grid lines
        // are laid out.
        yAxis.updateCore(null);

        final DefaultAxisGridLinesRenderer gridLines = new DefaultAxisGridLinesRenderer();
        gridLines.attachTo(yAxis.getServices());
        gridLines.onLayout(surface.assetManager, 300, 168);
        final RenderOperationLayers layers = new RenderOperationLayers();
        // The grid lines renderer only queues its drawing in the layers; nothing is drawn until
        // the layers draw.
        gridLines.onDraw(surface.renderContext, surface.assetManager, layers);
        layers.onDraw(surface.renderContext, surface.assetManager);

        // Only major lines, at 0, 50 and 100: 144, 94 and 44 px down, across the 300 px area.
        assertEquals(1, surface.lines.size());
        assertArrayEquals(new float[]{0, 144, 300, 144, 0, 94, 300, 94, 0, 44, 300, 44}, surface.lines.get(0), 1e-3f);
    }

    @Test
    public void clipAtExtentsHoldsARangeWiderThanTheLimitsAtBothLimits() {
        final IRange<Double> range = new DoubleRange(-5d, 20d);
        // clipRange changes the range it is given; with ClipAtExtents both ends are pulled inside
        // 0..10.
        new AxisInteractivityHelper<Double>(null).clipRange(range, new DoubleRange(0d, 10d), ClipMode.ClipAtExtents);
        assertRange(0, 10, range);
    }
}

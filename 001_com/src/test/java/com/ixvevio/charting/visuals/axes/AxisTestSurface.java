/*
 * Supplies axes under test with a surface through a service container: the constructor registers a
 * proxy of the surface interface whose methods return fixed objects by name, and attach hands an
 * axis that container. Each proxy made by proxy answers a call from a name-to-value map, so any
 * method not in the map gets null. The separate render context proxy appends each drawLines span,
 * drawText string and translate offset to the lists, and tests read them in call order after a
 * draw. The collections are package-visible fields, so tests can add series or inspect output
 * directly.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * What a chart surface gives the axes attached to it: its series, its X axes, a series area of
 * 300 x 168 px, the default theme and its Context; other calls do nothing. Also a render context
 * that records the lines and texts drawn on it.
 */
final class AxisTestSurface {
    final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    final AxisCollection xAxes = new AxisCollection();
    final ServiceContainer services = new ServiceContainer();
    final List<float[]> lines = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<float[]> translations = new ArrayList<>();

    /**
     * Pens, brushes and fonts come back as empty proxies, so renderers can create and use them
     * without any real drawing.
     */
    final IAssetManager2D assetManager = proxy(IAssetManager2D.class, answers(
            "createPen", proxy(IPen2D.class, answers()),
            "createBrush", proxy(IBrush2D.class, answers()),
            "createFont", proxy(IFont.class, answers())));

    final IRenderContext2D renderContext = (IRenderContext2D) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IRenderContext2D.class}, (proxy, method, args) -> {
                // Only these three methods are recorded; every call, recorded or not, returns
                // null.
                if (method.getName().equals("drawLines")) {
                    // drawLines is read as (array, start, count), and only that span is copied, so
                    // the record keeps its values even if the caller reuses the array.
                    final int start = (Integer) args[1];
                    lines.add(Arrays.copyOfRange((float[]) args[0], start, start + (Integer) args[2]));
                } else if (method.getName().equals("drawText")) {
                    texts.add((String) args[0]);
                } else if (method.getName().equals("translate")) {
                    translations.add(new float[]{(Float) args[0], (Float) args[1]});
                }
                return null;
            });

    AxisTestSurface() {
        final CanvasViewContainer seriesArea = new CanvasViewContainer(RuntimeEnvironment.getApplication());
        // The series area is laid out from 0,0 to 300,168, which is the 300 x 168 px area that
        // getRenderableSeriesArea returns to the axes.
        seriesArea.layoutArea(0, 0, 300, 168);
        services.registerService(IIxveVioSurface.class, proxy(IIxveVioSurface.class, answers(
                "getRenderableSeries", renderableSeries,
                "getXAxes", xAxes,
                "getRenderableSeriesArea", seriesArea,
                "getViewportManager", proxy(IViewportManager.class, answers()),
                "getTheme", ThemeManager.DEFAULT_THEME,
                "getContext", RuntimeEnvironment.getApplication())));
    }

    /**
     * Attaches the axis as the surface does when it is added to its X or Y axes.
     */
    <T extends IAxis> T attach(T axis, boolean isXAxis) {
        // Only X axes are added to xAxes, the collection the surface's getXAxes returns; a Y axis
        // is attached without being listed anywhere.
        if (isXAxis) {
            xAxes.add(axis);
        }
        // The axis is given its role before it is attached to the container that holds the
        // surface.
        axis.setIsXAxis(isXAxis);
        axis.attachTo(services);
        return axis;
    }

    private static Map<String, Object> answers(Object... namesAndValues) {
        final Map<String, Object> answers = new HashMap<>();
        // Arguments come in name, value pairs; an odd count fails at namesAndValues[i + 1], and a
        // repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            answers.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return answers;
    }

    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        // The handler ignores the arguments and looks up only the method name, so overloads of one
        // name share one answer.
        return type.cast(Proxy.newProxyInstance(AxisTestSurface.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answers.get(method.getName())));
    }
}

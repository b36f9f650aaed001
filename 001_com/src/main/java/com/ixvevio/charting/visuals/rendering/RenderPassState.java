package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The state of one render pass: the series area size, the errors and warnings found while
 * preparing it and the axes whose data range changed. Closing it tells those axes and logs the
 * messages.
 */
public class RenderPassState implements AutoCloseable {
    private static final String TAG = "RenderPassState";

    public final boolean supportsTransparency;

    private final ArrayList<String> errors = new ArrayList<>();
    private final ArrayList<String> warnings = new ArrayList<>();
    /**
     * A set, so an axis reported by several series is told only once, in the order first reported.
     */
    private final LinkedHashSet<IAxis> axesWithChangedDataRange = new LinkedHashSet<>();

    /**
     * Zero size until the pass sets it.
     */
    private Size viewportSize = new Size(0, 0);

    public RenderPassState(boolean supportsTransparency) {
        this.supportsTransparency = supportsTransparency;
    }

    public void addError(String error) {
        errors.add(error);
    }

    public void addWarning(String warning) {
        warnings.add(warning);
    }

    public Size getViewportSize() {
        return viewportSize;
    }

    public void setViewportSize(Size viewportSize) {
        this.viewportSize = viewportSize;
    }

    /**
     * A null axis (a series that had none yet) is ignored.
     */
    public void notifyDataRangeChanged(IAxis axis) {
        if (axis != null) {
            axesWithChangedDataRange.add(axis);
        }
    }

    @Override
    public void close() {
        // The axes are told before the messages are logged.
        for (IAxis axis : axesWithChangedDataRange) {
            axis.onDataRangeChanged();
        }
        // Everything is cleared after use, so a reused state starts empty and logs nothing twice.
        axesWithChangedDataRange.clear();

        for (String error : errors) {
            IxveVioDebugLogger.instance().writeLine(TAG, "Error: %s", error);
        }
        for (String warning : warnings) {
            IxveVioDebugLogger.instance().writeLine(TAG, "Warning: %s", warning);
        }
        errors.clear();
        warnings.clear();
    }
}

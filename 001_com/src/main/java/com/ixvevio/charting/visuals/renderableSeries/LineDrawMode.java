package com.ixvevio.charting.visuals.renderableSeries;

/**
 * How a line is drawn across NaN values: broken (Gaps) or joined over them (ClosedLines).
 */
public enum LineDrawMode {
    Gaps,
    /**
     * Matches closeGaps being true in the drawing manager's calls.
     */
    ClosedLines
}

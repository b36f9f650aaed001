package com.ixvevio.charting.layoutManagers;

/**
 * The space the outer axes of each side take, filled in by the axis layout strategies.
 */
public class ChartLayoutState {
    public int leftOuterAreaSize;
    public int rightOuterAreaSize;
    public int topOuterAreaSize;
    public int bottomOuterAreaSize;

    /**
     * Run before each measure pass, because each strategy writes only its own side.
     */
    public void clear() {
        leftOuterAreaSize = 0;
        rightOuterAreaSize = 0;
        topOuterAreaSize = 0;
        bottomOuterAreaSize = 0;
    }
}

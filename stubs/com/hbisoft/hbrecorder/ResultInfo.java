// Stands in for com.hbisoft.hbrecorder.ResultInfo of the HBRecorder fork VQMLTask is written for: a
// recorded clip waiting to be scored.
package com.hbisoft.hbrecorder;

public class ResultInfo {
    public int callCount;
    public int clipCount;
    public String mFileName;

    public ResultInfo(int callCount, int clipCount, String fileName) {
        this.callCount = callCount;
        this.clipCount = clipCount;
        this.mFileName = fileName;
    }
}

// Stands in for com.hbisoft.hbrecorder.HBRecorderListener of the HBRecorder screen recorder library, in
// the form of the fork VQMLTask is written for: a completion names the clip and its number.
package com.hbisoft.hbrecorder;

public interface HBRecorderListener {
    void HBRecorderOnStart();

    /**
     * isVQMLEndFlag: the recording was stopped, so no clip follows this one.
     */
    void HBRecorderOnComplete(boolean isVQMLEndFlag, String filePath, int index, int clipCount);

    void HBRecorderOnError(int errorCode, String reason);

    /**
     * Milliseconds recorded of the current clip.
     */
    void OnRecordingTime(long time);
}

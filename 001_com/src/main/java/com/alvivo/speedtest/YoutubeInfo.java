/*
 * Mutable holder for the six YouTube playback values of one measurement; VQMLFragment's listener
 * overwrites the fields as callbacks arrive.
 */
package com.alvivo.speedtest;

public class YoutubeInfo {
    public int bufferedBytesRate;
    public double serviceAccessTime;
    /**
     * Holds the "time/count" text reported for rebuffering, not a number.
     */
    public String rebuffering;
    public double reproduction;
    public String loadedRateBytes;
    public String videoQuality;

    public YoutubeInfo(int mBufferedBytesRate, double mServiceAccessTime, String mRebuffering, double mReproduction, String mLoaded, String mQuality) {
        bufferedBytesRate = mBufferedBytesRate;
        serviceAccessTime = mServiceAccessTime;
        rebuffering = mRebuffering;
        reproduction = mReproduction;
        loadedRateBytes = mLoaded;
        videoQuality = mQuality;

    }

    public void setBufferedBytesRate(int bufferedBytesRate) {
        this.bufferedBytesRate = bufferedBytesRate;
    }

    public int getBufferedBytesRate() {
        return bufferedBytesRate;
    }

}

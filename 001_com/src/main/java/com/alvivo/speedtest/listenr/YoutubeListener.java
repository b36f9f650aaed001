package com.alvivo.speedtest.listenr;

/**
 * Playback metrics reported by YouTubeAPICall while a video is measured.
 */
public interface YoutubeListener {
    /**
     * The rebuffering and loaded-rate callbacks pass preformatted text; the others pass plain
     * numbers.
     */
    void onBufferedBytesRate(int bufferedBytesRate);
    void onServiceAccessTime(double serviceAccessTime);
    /**
     * "time/count", for example "1.5/2".
     */
    void onRebuffering(String rebuffering);
    void onReproductionStartDelay(double reproduction);
    /**
     * "rate/total", for example "120/5000".
     */
    void onLoadedRateBytes(String loadedRateBytes);
    void onQuality(String quality);
}

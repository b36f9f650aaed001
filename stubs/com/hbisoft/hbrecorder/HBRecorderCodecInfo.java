// Stands in for com.hbisoft.hbrecorder.HBRecorderCodecInfo of the HBRecorder screen recorder library:
// what the device's encoders (MediaCodecList) can record.
package com.hbisoft.hbrecorder;

import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.HashMap;

public class HBRecorderCodecInfo {

    /**
     * The first encoder for the mime type, or null.
     */
    private MediaCodecInfo encoderFor(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) return info;
            }
        }
        return null;
    }

    private MediaCodecInfo.VideoCapabilities videoCapabilities(String mimeType) {
        return encoderFor(mimeType).getCapabilitiesForType(mimeType).getVideoCapabilities();
    }

    public boolean isMimeTypeSupported(String mimeType) {
        return encoderFor(mimeType) != null;
    }

    public String getDefaultVideoEncoderName(String mimeType) {
        MediaCodecInfo info = encoderFor(mimeType);
        return info == null ? "" : info.getName();
    }

    /**
     * width and height are those of a portrait screen; in landscape the encoder gets them swapped.
     */
    public boolean isSizeAndFramerateSupported(int width, int height, int fps, String mimeType, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return videoCapabilities(mimeType).areSizeAndRateSupported(width, height, fps);
        }
        return videoCapabilities(mimeType).areSizeAndRateSupported(height, width, fps);
    }

    public double getMaxSupportedFrameRate(int width, int height, String mimeType) {
        return videoCapabilities(mimeType).getSupportedFrameRatesFor(width, height).getUpper();
    }

    public int getMaxSupportedBitrate(String mimeType) {
        return videoCapabilities(mimeType).getBitrateRange().getUpper();
    }

    public boolean isSizeSupported(int width, int height, String mimeType) {
        return videoCapabilities(mimeType).isSizeSupported(width, height);
    }

    /**
     * The first output format the encoders can fill, or "" when there is none.
     */
    public String getDefaultVideoFormat() {
        ArrayList<String> formats = getSupportedVideoFormats();
        return formats.isEmpty() ? "" : formats.get(0);
    }

    /**
     * Encoder name to mime type, for every encoder of the kind ("video/" or "audio/").
     */
    private HashMap<String, String> supportedMimeTypes(String kind) {
        HashMap<String, String> types = new HashMap<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.startsWith(kind)) types.put(info.getName(), type);
            }
        }
        return types;
    }

    public HashMap<String, String> getSupportedVideoMimeTypes() {
        return supportedMimeTypes("video/");
    }

    public HashMap<String, String> getSupportedAudioMimeTypes() {
        return supportedMimeTypes("audio/");
    }

    /**
     * The output formats (as setOutputFormat takes them) whose video codec has an encoder.
     */
    public ArrayList<String> getSupportedVideoFormats() {
        ArrayList<String> formats = new ArrayList<>();
        if (isMimeTypeSupported("video/avc") || isMimeTypeSupported("video/mp4v-es")) formats.add("MPEG_4");
        if (isMimeTypeSupported("video/3gpp")) formats.add("THREE_GPP");
        if (isMimeTypeSupported("video/x-vnd.on2.vp8")) formats.add("WEBM");
        return formats;
    }
}

package com.alvivo.speedtest.vqml;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's decoder for the clips of the screen recorder stand-in (stubs/com/hbisoft/hbrecorder):
 * when a clip is opened it reads the clip's settings and its frames, one a second, and hands them to
 * Robolectric's MediaMetadataRetriever.
 */
@Implements(MediaMetadataRetriever.class)
public class ClipDecoder extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        try (ZipFile clip = new ZipFile(path)) {
            Properties info = new Properties();
            info.load(clip.getInputStream(clip.getEntry("info")));
            // Every entry but "info" is a frame: 6 entries give 5 frames, at 0 to 4 s.
            int frames = clip.size() - 1;
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, info.getProperty("duration"));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info.getProperty("width"));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info.getProperty("height"));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, String.valueOf(frames));
            for (int second = 0; second < frames; second++) {
                // Frame times are in microseconds, so second 2 is placed at 2000000.
                addFrame(path, second * 1000000L, BitmapFactory.decodeStream(clip.getInputStream(clip.getEntry(second + ".jpg"))));
            }
        } catch (IOException e) {
            // An unreadable clip surfaces as IllegalArgumentException, the exception
            // setDataSource(String) declares.
            throw new IllegalArgumentException(e);
        }
        super.setDataSource(path);
    }
}

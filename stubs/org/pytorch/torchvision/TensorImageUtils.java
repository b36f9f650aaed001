// Stands in for org.pytorch.torchvision.TensorImageUtils of PyTorch Mobile
// (pytorch_android_torchvision_lite), whose Android natives can't run here.
package org.pytorch.torchvision;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

public class TensorImageUtils {

    /**
     * Writes the bitmap's area as three planes, R then G then B, from outBufferOffset on, each
     * value normalised: (channel / 255 - mean) / std.
     */
    public static void bitmapToFloatBuffer(Bitmap bitmap, int x, int y, int width, int height,
                                           float[] normMeanRGB, float[] normStdRGB,
                                           FloatBuffer outBuffer, int outBufferOffset) {
        // PyTorch checks the mean, std and buffer room first; this stub does not.
        int pixelsCount = width * height;
        int[] pixels = new int[pixelsCount];
        bitmap.getPixels(pixels, 0, width, x, y, width, height);
        for (int i = 0; i < pixelsCount; i++) {
            int c = pixels[i];
            outBuffer.put(outBufferOffset + i, (((c >> 16) & 0xff) / 255f - normMeanRGB[0]) / normStdRGB[0]);
            outBuffer.put(outBufferOffset + pixelsCount + i, (((c >> 8) & 0xff) / 255f - normMeanRGB[1]) / normStdRGB[1]);
            outBuffer.put(outBufferOffset + 2 * pixelsCount + i, ((c & 0xff) / 255f - normMeanRGB[2]) / normStdRGB[2]);
        }
    }
}

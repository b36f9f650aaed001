/*
 * Stand-in for tess-two's Tesseract OCR engine (com.rmtheis:tess-two), whose Android native
 * library cannot run on the JVM. Only the members StillImageActivity calls. It reads dark-on-light
 * (or light-on-dark) text drawn in Android's default typeface: rows of ink make a line, columns of
 * ink make a glyph, wide gaps end a word, and each glyph is the character of that typeface whose
 * drawn shape comes nearest. It needs no trained data.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class TessBaseAPI {

    public static final class PageIteratorLevel {
        public static final int RIL_WORD = 3;
    }

    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?%/-+()";
    private static final int GRID_W = 8, GRID_H = 12;
    private static float[][] sTemplates;

    private Bitmap mImage;
    private final List<String> mWords = new ArrayList<>();
    private final List<Rect> mBoxes = new ArrayList<>();

    /**
     * Always returns true and ignores both arguments, unlike tess-two, whose init loads the
     * language's trained data from that path and returns false when it cannot.
     */
    public boolean init(String datapath, String language) {
        return true;
    }

    public void setImage(Bitmap bmp) {
        mImage = bmp;
    }

    public String getUTF8Text() {
        mWords.clear();
        mBoxes.clear();
        int w = mImage.getWidth(), h = mImage.getHeight();
        boolean[][] ink = ink(mImage);
        for (int top = 0; top < h; ) {
            int bottom = top;
            while (bottom < h && rowHasInk(ink, bottom, 0, w)) bottom++;
            if (bottom > top) readLine(ink, top, bottom);
            top = bottom + 1;
        }
        // The words of every line are joined by single spaces, so the text has no line breaks,
        // unlike Tesseract, which ends each line with a newline.
        return String.join(" ", mWords);
    }

    public ResultIterator getResultIterator() {
        return new ResultIterator(mWords, mBoxes);
    }

    public void end() {
        mImage = null;
    }

    /**
     * A pixel is ink when its brightness is further from the corner pixel's (the background) than
     * half the image's largest such difference.
     */
    private static boolean[][] ink(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int background = brightness(pixels[0]), contrast = 0;
        for (int pixel : pixels) contrast = Math.max(contrast, Math.abs(brightness(pixel) - background));
        boolean[][] ink = new boolean[h][w];
        for (int i = 0; i < pixels.length; i++) {
            ink[i / w][i % w] = Math.abs(brightness(pixels[i]) - background) > Math.max(contrast / 2, 8);
        }
        return ink;
    }

    private static int brightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static boolean rowHasInk(boolean[][] ink, int y, int x0, int x1) {
        for (int x = x0; x < x1; x++) if (ink[y][x]) return true;
        return false;
    }

    private static boolean columnHasInk(boolean[][] ink, int x, int top, int bottom) {
        for (int y = top; y < bottom; y++) if (ink[y][x]) return true;
        return false;
    }

    private void readLine(boolean[][] ink, int top, int bottom) {
        int w = ink[0].length, wordGap = Math.max(2, (bottom - top) * 3 / 10);
        StringBuilder word = new StringBuilder();
        int wordLeft = -1, lastRight = -1;
        for (int x = 0; x <= w; x++) {
            if (x == w || !columnHasInk(ink, x, top, bottom)) continue;
            int right = x;
            while (right < w && columnHasInk(ink, right, top, bottom)) right++;
            if (wordLeft >= 0 && x - lastRight >= wordGap) {
                addWord(word, wordLeft, top, lastRight, bottom);
                word.setLength(0);
                wordLeft = -1;
            }
            if (wordLeft < 0) wordLeft = x;
            word.append(recognize(features(ink, x, right, top, bottom)));
            lastRight = right;
            x = right;
        }
        if (wordLeft >= 0) addWord(word, wordLeft, top, lastRight, bottom);
    }

    private void addWord(StringBuilder word, int left, int top, int right, int bottom) {
        mWords.add(word.toString());
        mBoxes.add(new Rect(left, top, right, bottom));
    }

    /**
     * The glyph's shape (ink share of each cell of a grid over its box), the log of its width to
     * height, and where its box starts and ends within the line.
     */
    private static float[] features(boolean[][] ink, int x0, int x1, int top, int bottom) {
        int y0 = top, y1 = bottom;
        while (!rowHasInk(ink, y0, x0, x1)) y0++;
        while (!rowHasInk(ink, y1 - 1, x0, x1)) y1--;
        float[] f = new float[GRID_W * GRID_H + 3];
        for (int cy = 0; cy < GRID_H; cy++) {
            for (int cx = 0; cx < GRID_W; cx++) {
                int ya = y0 + cy * (y1 - y0) / GRID_H, yb = Math.max(ya + 1, y0 + (cy + 1) * (y1 - y0) / GRID_H);
                int xa = x0 + cx * (x1 - x0) / GRID_W, xb = Math.max(xa + 1, x0 + (cx + 1) * (x1 - x0) / GRID_W);
                int count = 0;
                for (int y = ya; y < yb; y++) for (int x = xa; x < xb; x++) if (ink[y][x]) count++;
                f[cy * GRID_W + cx] = count / (float) ((yb - ya) * (xb - xa));
            }
        }
        f[GRID_W * GRID_H] = (float) Math.log((x1 - x0) / (float) (y1 - y0));
        f[GRID_W * GRID_H + 1] = (y0 - top) / (float) (bottom - top);
        f[GRID_W * GRID_H + 2] = (y1 - top) / (float) (bottom - top);
        return f;
    }

    private static char recognize(float[] glyph) {
        float[][] templates = templates();
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < templates.length; i++) {
            float distance = 0;
            for (int k = 0; k < GRID_W * GRID_H; k++) distance += Math.abs(glyph[k] - templates[i][k]);
            distance /= GRID_W * GRID_H;
            for (int k = GRID_W * GRID_H; k < glyph.length; k++) distance += 0.5f * Math.abs(glyph[k] - templates[i][k]);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        // Each glyph always becomes one of the characters in CHARACTERS, however poor the match,
        // whereas tess-two reads whatever its trained data covers.
        return CHARACTERS.charAt(best);
    }

    /** Each character drawn once, large, on one line whose height spans all of them. */
    private static synchronized float[][] templates() {
        if (sTemplates != null) return sTemplates;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int size = metrics.bottom - metrics.top;
        Bitmap line = Bitmap.createBitmap(size * CHARACTERS.length(), size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(line);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < CHARACTERS.length(); i++) {
            canvas.drawText(CHARACTERS, i, i + 1, i * size + size / 4f, -metrics.top, paint);
        }
        boolean[][] ink = ink(line);
        int top = 0, bottom = size;
        while (!rowHasInk(ink, top, 0, line.getWidth())) top++;
        while (!rowHasInk(ink, bottom - 1, 0, line.getWidth())) bottom--;
        sTemplates = new float[CHARACTERS.length()][];
        for (int i = 0; i < CHARACTERS.length(); i++) {
            int x0 = i * size, x1 = x0 + size;
            while (!columnHasInk(ink, x0, top, bottom)) x0++;
            while (!columnHasInk(ink, x1 - 1, top, bottom)) x1--;
            sTemplates[i] = features(ink, x0, x1, top, bottom);
        }
        return sTemplates;
    }
}

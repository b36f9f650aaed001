/*
 * Stand-in for tess-two's ResultIterator (com.rmtheis:tess-two), the Tesseract result walk whose
 * native library cannot run on the JVM. Only the members StillImageActivity calls: it walks the
 * words TessBaseAPI read, with their boxes.
 */
package com.googlecode.tesseract.android;

import android.graphics.Rect;

import java.util.List;

public class ResultIterator {

    private final List<String> mWords;
    private final List<Rect> mBoxes;
    private int mIndex;

    ResultIterator(List<String> words, List<Rect> boxes) {
        mWords = words;
        mBoxes = boxes;
    }

    public void begin() {
        mIndex = 0;
    }

    /**
     * The level is ignored: each step is one word.
     */
    public boolean next(int level) {
        return ++mIndex < mWords.size();
    }

    public String getUTF8Text(int level) {
        return mIndex < mWords.size() ? mWords.get(mIndex) : null;
    }

    public Rect getBoundingRect(int level) {
        return mBoxes.get(mIndex);
    }

    public void delete() {
    }
}

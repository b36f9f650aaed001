package com.ixvevio.charting.utility;

/**
 * A lock that many readers may hold at once, or one writer alone.
 */
public interface IReadWriteLock {
    void readLock();

    /**
     * Every readLock call must be paired with exactly one readUnlock.
     */
    void readUnlock();

    void writeLock();

    void writeUnlock();
}

package com.ixvevio.charting.utility;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Both locks are reentrant; a thread holding the read lock must not take the write lock.
 */
public class ReadWriteLock implements IReadWriteLock {
    /**
     * Default non-fair ordering of waiting readers and writers.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void readLock() {
        lock.readLock().lock();
    }

    @Override
    public void readUnlock() {
        // Unlocking a lock this thread does not hold throws IllegalMonitorStateException.
        lock.readLock().unlock();
    }

    @Override
    public void writeLock() {
        lock.writeLock().lock();
    }

    @Override
    public void writeUnlock() {
        lock.writeLock().unlock();
    }
}

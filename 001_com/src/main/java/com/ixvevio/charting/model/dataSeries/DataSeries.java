package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of all data series: value types and their math, the lock, the observers and the X and Y
 * ranges, which subclasses compute from their columns.
 */
public abstract class DataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {
    /**
     * One lock per series. Subclasses hold it for writing while columns change; range queries hold
     * it for reading.
     */
    protected final IReadWriteLock lock = new ReadWriteLock();
    protected final Class<TX> xType;
    protected final Class<TY> yType;
    protected final IMath<TX> xMath;
    protected final IMath<TY> yMath;

    /**
     * Copy-on-write, so an observer may add or remove observers during notification without
     * breaking the loop. addIfAbsent keeps each observer only once.
     */
    private final CopyOnWriteArrayList<IDataSeriesObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * False by default, so X values must be added in ascending order unless this is set.
     */
    private boolean acceptsUnsortedData;

    protected DataSeries(Class<TX> xType, Class<TY> yType) {
        this.xType = xType;
        this.yType = yType;
        xMath = GenericMathFactory.create(xType);
        yMath = GenericMathFactory.create(yType);
    }

    @Override
    public final Class<TX> getXType() {
        return xType;
    }

    @Override
    public final Class<TY> getYType() {
        return yType;
    }

    @Override
    public final IMath<TX> getXMath() {
        return xMath;
    }

    @Override
    public final IMath<TY> getYMath() {
        return yMath;
    }

    @Override
    public final IReadWriteLock getLock() {
        return lock;
    }

    @Override
    public boolean getHasValues() {
        return getCount() > 0;
    }

    /**
     * Without it, adding X values out of ascending order throws.
     */
    public final boolean getAcceptsUnsortedData() {
        return acceptsUnsortedData;
    }

    public final void setAcceptsUnsortedData(boolean acceptsUnsortedData) {
        this.acceptsUnsortedData = acceptsUnsortedData;
    }

    /**
     * A new range on each call, so the caller may change it.
     */
    @Override
    public final IRange<TX> getXRange() {
        final IRange<TX> range = RangeFactory.newRange(xType);
        // The range is created outside the lock; only the column scan needs the lock.
        lock.readLock();
        try {
            updateXRange(range);
        } finally {
            lock.readUnlock();
        }
        return range;
    }

    /**
     * The range of all Y values; a new range on each call.
     */
    public final IRange<TY> getYRange() {
        final IRange<TY> range = RangeFactory.newRange(yType);
        lock.readLock();
        try {
            updateYRange(range);
        } finally {
            lock.readUnlock();
        }
        return range;
    }

    /**
     * Sets range to the minimum and maximum X value.
     */
    protected abstract void updateXRange(IRange<TX> range);

    /**
     * Sets range to the minimum and maximum Y value.
     */
    protected abstract void updateYRange(IRange<TY> range);

    @Override
    public final void addObserver(IDataSeriesObserver observer) {
        observers.addIfAbsent(observer);
    }

    @Override
    public final void removeObserver(IDataSeriesObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the observers; see IDataSeriesObserver for changeType.
     */
    protected final void onDataSeriesChanged(int changeType) {
        // XyDataSeries calls this while holding the write lock. Observers therefore run under that
        // lock and should not wait on another thread that takes it.
        for (IDataSeriesObserver observer : observers) {
            observer.onDataSeriesChanged(this, changeType);
        }
    }
}

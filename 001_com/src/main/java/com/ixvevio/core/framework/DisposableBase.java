/*
 * Abstract base that makes each subclass implement its own dispose.
 */
package com.ixvevio.core.framework;

public abstract class DisposableBase implements IDisposable {
    @Override
    public abstract void dispose();
}

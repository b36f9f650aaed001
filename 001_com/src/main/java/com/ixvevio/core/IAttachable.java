package com.ixvevio.core;

/**
 * An element that joins a parent through the parent's services and leaves it again on detach.
 */
public interface IAttachable {
    void attachTo(IServiceContainer services);

    /**
     * Undoes attachTo; afterwards isAttached is false.
     */
    void detach();

    boolean isAttached();
}

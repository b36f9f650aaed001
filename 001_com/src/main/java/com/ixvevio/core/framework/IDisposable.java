/*
 * An object whose resources are released by calling dispose.
 */
package com.ixvevio.core.framework;

public interface IDisposable {
    void dispose();
}

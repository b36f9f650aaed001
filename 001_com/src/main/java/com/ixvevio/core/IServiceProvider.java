/*
 * Exposes the service container an element resolves and registers its services through.
 */
package com.ixvevio.core;

public interface IServiceProvider {
    IServiceContainer getServices();
}

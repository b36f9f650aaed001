package com.ixvevio.core;

/**
 * A registry of services keyed by the type they are registered under.
 */
public interface IServiceContainer {
    <T> T getService(Class<T> serviceType);

    <T> void registerService(Class<T> serviceType, T service);
}

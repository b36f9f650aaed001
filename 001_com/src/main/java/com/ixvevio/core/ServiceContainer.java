package com.ixvevio.core;

import java.util.HashMap;

/**
 * Holds one service per type; registering again under the same type replaces the earlier service,
 * and a type that was never registered resolves to null.
 */
public class ServiceContainer implements IServiceContainer {
    private final HashMap<Class<?>, Object> services = new HashMap<>();

    @Override
    public <T> T getService(Class<T> serviceType) {
        // Lookup and registration lock the same map, so they may run on different threads.
        synchronized (services) {
            // An unregistered type yields null, which cast passes through unchanged.
            return serviceType.cast(services.get(serviceType));
        }
    }

    @Override
    public <T> void registerService(Class<T> serviceType, T service) {
        synchronized (services) {
            services.put(serviceType, service);
        }
    }
}

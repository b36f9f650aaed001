package com.ixvevio.core;

/**
 * A service container that, while attached, resolves the types it does not hold itself from the
 * parent container it was attached to.
 */
public class AttachableServiceContainer extends ServiceContainer implements IAttachable {
    private IServiceContainer parent;

    @Override
    public <T> T getService(Class<T> serviceType) {
        final T service = super.getService(serviceType);
        // Read once into a local, so a detach on another thread between the check and the call
        // cannot null it.
        final IServiceContainer parentServices = parent;
        // Own services win; the parent is asked only for types not registered here.
        return service != null || parentServices == null ? service : parentServices.getService(serviceType);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        parent = services;
    }

    @Override
    public void detach() {
        parent = null;
    }

    @Override
    public boolean isAttached() {
        return parent != null;
    }
}

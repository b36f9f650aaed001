package com.ixvevio.core.utility;

import com.ixvevio.core.IAttachable;
import com.ixvevio.core.IServiceProvider;

/**
 * Attaches helper objects to the services of the element that owns them. Objects that are not
 * IAttachable (or null) are skipped. An owner that is itself attachable passes its services on only
 * while attached; its own attachTo attaches the helpers again.
 */
public final class AttachableHelper {
    private AttachableHelper() {
    }

    public static void tryAttachTo(IServiceProvider owner, Object item) {
        // A non-attachable owner always passes its services on; an attachable one only while
        // attached.
        if (item instanceof IAttachable && (!(owner instanceof IAttachable) || ((IAttachable) owner).isAttached())) {
            ((IAttachable) item).attachTo(owner.getServices());
        }
    }

    public static void tryDetachFrom(IServiceProvider owner, Object item) {
        // Only attached items are detached, so detach is never called twice; the owner is not
        // used.
        if (item instanceof IAttachable && ((IAttachable) item).isAttached()) {
            ((IAttachable) item).detach();
        }
    }
}

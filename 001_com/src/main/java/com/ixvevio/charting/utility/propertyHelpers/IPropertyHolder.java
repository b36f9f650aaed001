/*
 * An element that can find services and be invalidated, and that batches changes through the
 * suspender returned by suspendUpdates.
 */
package com.ixvevio.charting.utility.propertyHelpers;

import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.IUpdateSuspender;

public interface IPropertyHolder extends IServiceProvider, IInvalidatableElement {
    IUpdateSuspender suspendUpdates();
}

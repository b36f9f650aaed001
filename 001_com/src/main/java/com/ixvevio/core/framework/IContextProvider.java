/*
 * Gives access to the Android Context an element works in.
 */
package com.ixvevio.core.framework;

import android.content.Context;

public interface IContextProvider {
    Context getContext();
}

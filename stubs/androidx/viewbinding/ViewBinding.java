// Stand-in for androidx.viewbinding.ViewBinding (the viewbinding library, which Maven Central does
// not serve): the interface the generated classes in com.alvivo.speedtest.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A binding holds typed references to the views of one inflated layout.
 */
public interface ViewBinding {
    /**
     * Returns the outermost view of the bound layout.
     */
    @NonNull
    View getRoot();
}

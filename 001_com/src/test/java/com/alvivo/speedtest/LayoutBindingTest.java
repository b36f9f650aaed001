/*
 * Inflates the layout of each generated view binding class under the app theme, and decodes three
 * drawables as bitmaps. A layout edit that drops or retypes a view a binding expects, or a bitmap
 * icon swapped for an XML drawable, therefore fails here instead of on a device. The binding list
 * must grow by one entry for each new layout that should be covered.
 */
package com.alvivo.speedtest;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.alvivo.speedtest.databinding.ActivationActivityBinding;
import com.alvivo.speedtest.databinding.ActivityMainBinding;
import com.alvivo.speedtest.databinding.AlertStandbyBinding;
import com.alvivo.speedtest.databinding.FragmentChangeServerBinding;
import com.alvivo.speedtest.databinding.FragmentResultBinding;
import com.alvivo.speedtest.databinding.FragmentSpeedBinding;
import com.alvivo.speedtest.databinding.FragmentVqmlBinding;
import com.alvivo.speedtest.databinding.ViewHttpAverageEnvBinding;
import com.alvivo.speedtest.databinding.ViewNetworkEnvBinding;
import com.alvivo.speedtest.databinding.ViewNetworkRfBinding;
import com.alvivo.speedtest.databinding.ViewPingAverageEnvBinding;
import com.alvivo.speedtest.databinding.ViewProviderEnvBinding;
import com.alvivo.speedtest.databinding.ViewResultListItemBinding;
import com.alvivo.speedtest.databinding.ViewServerListItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** The layouts hold every view their binding classes look up, with the view class they expect. */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    @Test
    public void everyBindingInflatesItsLayout() {
        // The app theme is applied so theme attributes referenced in the layouts resolve; without
        // it, inflation of such views can fail.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // bind throws NullPointerException for a missing id and ClassCastException for a wrong view class.
        List<Function<LayoutInflater, View>> bindings = Arrays.asList(
                i -> ActivationActivityBinding.inflate(i).getRoot(),
                i -> ActivityMainBinding.inflate(i).getRoot(),
                i -> AlertStandbyBinding.inflate(i).getRoot(),
                i -> FragmentChangeServerBinding.inflate(i).getRoot(),
                i -> FragmentResultBinding.inflate(i).getRoot(),
                i -> FragmentSpeedBinding.inflate(i).getRoot(),
                i -> FragmentVqmlBinding.inflate(i).getRoot(),
                i -> ViewHttpAverageEnvBinding.inflate(i).getRoot(),
                i -> ViewNetworkEnvBinding.inflate(i).getRoot(),
                i -> ViewNetworkRfBinding.inflate(i).getRoot(),
                i -> ViewPingAverageEnvBinding.inflate(i).getRoot(),
                i -> ViewProviderEnvBinding.inflate(i).getRoot(),
                i -> ViewResultListItemBinding.inflate(i).getRoot(),
                i -> ViewServerListItemBinding.inflate(i).getRoot());
        // The loop stops at the first binding that throws; the stack trace names the binding class
        // that failed.
        for (Function<LayoutInflater, View> binding : bindings) {
            // The real failures come as exceptions from inflate; this check only confirms that a
            // root view was returned.
            assertNotNull(binding.apply(inflater));
        }
    }

    /**
     * Each of the three icons must decode to a non-null bitmap.
     */
    @Test
    public void speedMeterIconsAreBitmaps() {
        // SpeedMeterThread_Vertical reads these with BitmapFactory, which gives null for an XML drawable.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // If any of these becomes a vector or other XML drawable, decodeResource returns null and
        // the assertion below fails.
        for (int icon : new int[] {R.drawable.download, R.drawable.upload, R.drawable.ping}) {
            assertNotNull(BitmapFactory.decodeResource(resources, icon));
        }
    }
}

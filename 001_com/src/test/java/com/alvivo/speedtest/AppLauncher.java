/*
 * Drives MainActivity once under Robolectric as a launcher, not a check: nothing is asserted, so
 * the run fails only if a step throws. start grants the permissions and overlay right first, then
 * builds the activity. Next it creates and starts each service the activity asked for, because
 * Robolectric records startService calls without running them. It then advances the main looper,
 * prints the visible text tree through print, and renders the decor view into a PNG.
 */
package com.alvivo.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start of the app (README): runs MainActivity in Robolectric, doing only the host's part: it grants the
 * permissions a user would, creates the services the activity starts, runs the main looper, prints the screen's
 * text and saves a screenshot to target/MainActivity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the queue of recorded service starts until it returns null, building each service
        // from the class named in its intent.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> service = Class.forName(started.getComponent().getClassName());
            // create() then startCommand with flags 0 and start id 1, the lifecycle a real start
            // would run.
            Robolectric.buildService(service.asSubclass(android.app.Service.class), started).create().startCommand(0, 1);
        }
        // Runs main-looper work posted with delays up to 5 simulated seconds; for example, a post
        // delayed 3 s runs here, while one delayed 6 s does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View root = activity.getWindow().getDecorView();
        System.out.println("== MainActivity shows ==");
        print(root);
        // The size comes from the layout pass done in setup(); createBitmap throws if either side
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/MainActivity.png");
        // The path is relative to the working directory; mkdirs creates target/ so the stream can
        // open on a fresh checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view (INVISIBLE or GONE) is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty labels are skipped so no blank lines are printed; the depth-first walk prints text
        // in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

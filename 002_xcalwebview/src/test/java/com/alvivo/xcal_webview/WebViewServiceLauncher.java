/*
 * Demonstrates the service end to end rather than asserting anything. It binds through the intent
 * routed to Host's forwarding binder, drives the service inside onServiceConnected and idles the
 * main looper for three seconds. It then prints each window's layout, the web view's URL and the
 * callbacks, and draws the first window into a PNG. NATIVE graphics mode is what makes drawing on
 * the Bitmap give real pixels.
 */
package com.alvivo.xcal_webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start of the XCAL WebView service (002): a client app binds it with the action
 * com.alvivo.xcal_webview.MainService, registers its callback and loads a page; the host grants the
 * permissions as a user would, runs the main looper, prints what the overlay shows and saves a
 * screenshot to target/xcal-webview.png. Run: mvn test -Dtest=WebViewServiceLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewServiceLauncher {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.grant(true, true);
        Intent intent = Host.intent();
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.alvivo.xcal_webview", MainService.class.getName()), host.onBind(intent));

        // The connection is delivered through the main looper, so the body below runs only during
        // idleFor.
        host.app.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IWebViewService service = IWebViewService.Stub.asInterface(binder);
                try {
                    service.registerCallback(host.client);
                    // Called before the load, so the next URL loaded also fires the page-started
                    // and page-finished callbacks, as pageAndPlayerEventsReachTheClient shows.
                    shadowOf(AppFrame.mWebView).performSuccessfulPageLoadClientCallbacks();
                    service.loadVideoURL("index.html");
                    System.out.println("getRxBytes: " + service.getRxBytes());
                } catch (RemoteException e) {
                    // onServiceConnected cannot throw checked exceptions, so a failed call is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<View> windows = host.windows();
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            System.out.println("Window " + window.getClass().getSimpleName() + " type " + params.type + " at ("
                    + params.x + ", " + params.y + ") size " + params.width + "x" + params.height);
        }
        WebView webView = AppFrame.mWebView;
        System.out.println("Web view shows: " + webView.getUrl());
        System.out.println("Callbacks: " + host.events);

        // The overlay is taken to be the first window; with none shown, get(0) throws.
        View overlay = windows.get(0);
        // createBitmap refuses a zero width or height, so this throws if the view has not been
        // laid out.
        Bitmap screenshot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        canvas.drawColor(Color.WHITE); // the web view's own white page, which Robolectric does not draw
        overlay.draw(canvas);
        File png = new File("target/xcal-webview.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

/*
 * Drives MainService as a client app would. Each test gets a fresh Host and service, binds through
 * Host's forwarding binder and idles the main looper. It then checks the windows, the calls on the
 * web view, the saved preferences, the broadcasts and the recorded callbacks. Where Robolectric's
 * WebView keeps no trace of a command, RecordingWebView is put into the static AppFrame.mWebView,
 * so the service's later calls land there.
 */
package com.alvivo.xcal_webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import com.alvivo.textrecog.StillImageActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

/** MainService (002) driven by a client app that binds it, as the system would hand it over. */
@RunWith(RobolectricTestRunner.class)
public class WebViewServiceTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with its own Host and
     * MainService.
     */
    private final Host host = new Host();

    /** Records the two commands the test's WebView cannot show: stopLoading and the page scale. */
    static class RecordingWebView extends WebView {
        final List<String> calls = new CopyOnWriteArrayList<>();
        RecordingWebView(Context context) { super(context); }
        /**
         * Neither override calls super, so these commands are only recorded.
         */
        @Override public void stopLoading() { calls.add("stopLoading"); }
        @Override public void setInitialScale(int scale) { calls.add("setInitialScale " + scale); }
    }

    private RecordingWebView recordWebView() {
        RecordingWebView webView = new RecordingWebView(host.app);
        // Only the static field changes. A view already added to a window stays there, and only
        // later reads of the field see this one.
        AppFrame.mWebView = webView;
        return webView;
    }

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences("XMWebView", Context.MODE_PRIVATE);
    }

    private IWebViewService bindShown() throws Exception {
        // With both permissions granted, registering the callback answers getWebViewPID, and
        // idling lets the overlay appear, so events[0] is the pid line.
        host.grant(true, true);
        IWebViewService service = host.bind(Host.intent());
        service.registerCallback(host.client);
        Host.idle();
        return service;
    }

    private boolean lastPermissionBroadcast() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.alvivo.xcal.ACTION_XCAL_WEBVIEW_PERMISSION", last.getAction());
        // A missing extra reads as true, so assertFalse on this needs the service to have sent
        // false. With no broadcast at all, get(-1) throws.
        return last.getBooleanExtra("PERMISSION", true);
    }

    @Test
    public void checkPermissionBindBroadcastsTheAnswerAndAsksTheUser() {
        // Before any grant the check broadcasts false, and with REQUEST_PERMISSION it also starts
        // PermissionActivity. The service then stops itself without showing a window.
        Intent check = Host.intent().putExtra("CHECK_PERMISSION", true).putExtra("REQUEST_PERMISSION", true);
        host.onBind(check);
        assertFalse(lastPermissionBroadcast());
        assertTrue(shadowOf(host.service).isStoppedBySelf());
        assertTrue(host.windows().isEmpty());

        Intent asked = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        host.grant(true, false);
        // Request code 1 with result 0, which is PackageManager.PERMISSION_GRANTED. The activity
        // then sends the user to the overlay settings and finishes.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        host.grant(true, true);
        // A new Host has a new service, so the second check runs without the first one's state,
        // now with both permissions granted.
        new Host().onBind(check);
        assertTrue(lastPermissionBroadcast());
    }

    @Test
    public void bindShowsTheOverlayWithTheSavedScaleAndTheYouTubeAgent() {
        prefs().edit().putInt("ScaleX", 60).putInt("ScaleY", 70).apply();
        host.grant(true, true);
        host.onBind(Host.intent().putExtra("WEBVIEW_CALL_TYPE", MainService.CALLTYPE_YOUTUBE));
        // Installed after onBind but before idling, so the overlay set up on the looper takes this
        // view and calls setInitialScale with the saved ScaleX of 60.
        RecordingWebView webView = recordWebView();
        Host.idle();

        assertEquals(1, host.windows().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) host.windows().get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(Arrays.asList(200, 250, 0, 300), Arrays.asList(params.width, params.height, params.x, params.y));
        assertEquals(Arrays.asList("setInitialScale 60"), webView.calls);
        assertTrue(webView.getSettings().getUserAgentString().contains("Windows NT 10.0"));
    }

    @Test
    public void registerCallbackAnswersThePidAndARefusedOverlay() throws Exception {
        host.grant(true, false);
        host.bind(Host.intent()).registerCallback(host.client);
        // With the overlay refused, registerCallback answers the pid, then onPermissionDenied, and
        // opens PermissionActivity instead of a window.
        assertEquals(Arrays.asList("getWebViewPID " + android.os.Process.myPid(), "onPermissionDenied"), host.events);
        assertEquals(PermissionActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.windows().isEmpty());

        host.events.clear();
        bindShown();
        assertEquals(Arrays.asList("getWebViewPID " + android.os.Process.myPid()), host.events);
    }

    @Test
    public void commandsReachTheWebView() throws Exception {
        IWebViewService service = bindShown();
        WebView shown = AppFrame.mWebView;
        // Port 1 is never fetched; only the URL the web view was given is compared.
        service.loadURL("http://127.0.0.1:1/page.html");
        Host.idle();
        assertEquals("http://127.0.0.1:1/page.html", shadowOf(shown).getLastLoadedUrl());

        // The file goes into Robolectric's external storage directory, the root that Server serves
        // from, and the URL is then fetched over a real socket.
        Files.write(new File(Environment.getExternalStorageDirectory(), "clip.mp4").toPath(), new byte[]{1, 2, 3});
        service.loadVideoURL("clip.mp4");
        Host.idle();
        String video = shadowOf(shown).getLastLoadedUrl();
        assertEquals(Server.LOCAL_SERVER + "clip.mp4", video);
        try (InputStream in = new URL(video).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        service.setVqmlScore(3.5f);
        Host.idle();
        assertEquals("javascript:setVqmlScore(3.5)", shadowOf(shown).getLastLoadedUrl());
        service.webClear();
        Host.idle();
        assertEquals("about:blank", shadowOf(shown).getLastLoadedUrl());

        // Swapped in only now; the commands below read AppFrame.mWebView when they run on the
        // looper, and so they reach this view.
        RecordingWebView webView = recordWebView();
        service.stopLoading();
        service.setInitialScale(150);
        Host.idle();
        assertEquals(Arrays.asList("stopLoading", "setInitialScale 150"), webView.calls);
    }

    @Test
    public void pageAndPlayerEventsReachTheClient() throws Exception {
        IWebViewService service = bindShown();
        WebView webView = AppFrame.mWebView;
        // Makes the loadURL below fire the page-started and page-finished callbacks for
        // player.html.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        service.loadURL("http://127.0.0.1:1/player.html");
        Host.idle();
        // The service registers a JavaScript interface named Android. Its methods are found by
        // reflection and called as the page's script would call them.
        Object player = shadowOf(webView).getJavascriptInterface("Android");
        player.getClass().getMethod("onPlaying").invoke(player);
        player.getClass().getMethod("getVideoLoadedFraction", float.class).invoke(player, 0.25f);
        // subList skips events[0], the getWebViewPID line from registering.
        assertEquals(Arrays.asList("onPageStarted http://127.0.0.1:1/player.html",
                "onPageFinished http://127.0.0.1:1/player.html", "onPlaying", "getVideoLoadedFraction 0.25"),
                host.events.subList(1, host.events.size()));
    }

    @Test
    public void getRxBytesCountsThisAppOnWifiAndTheDeviceOnMobile() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(4096);
        // Without a connected Wi-Fi network, the answer is the device's mobile bytes, set to 4096
        // above.
        assertEquals(4096, bindShown().getRxBytes());

        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IWebViewService service = host.bind(Host.intent());
        service.registerCallback(host.client);
        assertEquals(-1, service.getRxBytes()); // TrafficStats.getUidRxBytes here: UNSUPPORTED
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recognizeTextRunsStillImageActivityAndAnswersWhereTheTextIs() throws Exception {
        IWebViewService service = bindShown();
        TextView label = new TextView(host.app);
        label.setText("Next video");
        label.setTextSize(24);
        ((ViewGroup) host.windows().get(0)).addView(label);
        Host.idle();

        service.recognizeText("next");
        // Setting up the started activity runs the recognition and sends onReconizedText before
        // setup returns.
        Robolectric.buildActivity(StillImageActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        String[] answer = host.events.get(host.events.size() - 1).split(" ");
        assertEquals("onReconizedText", answer[0]);
        double x = Double.parseDouble(answer[1]), y = Double.parseDouble(answer[2]);
        // The x falls in the left half of the label, where Next, the first word, is drawn, and the
        // y falls within its height. The last value is 200 in both answers.
        assertTrue(answer[1], x > label.getLeft() && x < label.getLeft() + label.getWidth() / 2.0);
        assertTrue(answer[2], y > label.getTop() && y < label.getBottom());
        assertEquals(200.0, Double.parseDouble(answer[3]), 0);

        service.recognizeText("Play");
        Robolectric.buildActivity(StillImageActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        // A word that is not found answers -1 for both coordinates.
        assertEquals("onReconizedText -1.0 -1.0 200.0", host.events.get(host.events.size() - 1));
    }

    @Test
    public void dragAndPinchScaleAreSavedToThePreferences() throws Exception {
        bindShown();
        View webView = AppFrame.mWebView;
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        // Down at (10, 10) and a move to (40, 60) shift the overlay by (30, 50) from (0, 300),
        // giving StartX 30 and StartY 350.
        assertEquals(Arrays.asList(30, 350), Arrays.asList(prefs().getInt("StartX", 0), prefs().getInt("StartY", 0)));
        assertEquals(30, host.service.mParams.x);

        RecordingWebView recording = recordWebView();
        // The service is its own scale listener. Its methods are called directly with a detector
        // whose shadow reports a factor of 0.5.
        ScaleGestureDetector pinch = new ScaleGestureDetector(host.app, host.service);
        shadowOf(pinch).setScaleFactor(0.5f);
        assertTrue(host.service.onScaleBegin(pinch));
        host.service.onScale(pinch);
        host.service.onScaleEnd(pinch);
        Host.idle();
        // The factor 0.5 halves 200x250 to 100x125, and it sets both scale values and the web
        // view's initial scale to 50.
        assertEquals(Arrays.asList(100, 125, 50, 50), Arrays.asList(prefs().getInt("Width", 0),
                prefs().getInt("Height", 0), prefs().getInt("ScaleX", 0), prefs().getInt("ScaleY", 0)));
        assertEquals(Arrays.asList("setInitialScale 50"), recording.calls);
    }

    @Test
    public void unregisterCallbackRemovesTheViewClearsTheDataAndStops() throws Exception {
        IWebViewService service = bindShown();
        WebView webView = AppFrame.mWebView;
        // Set before unregistering, so hasCookies below shows that the service removed all
        // cookies.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=1");
        service.unregisterCallback();
        Host.idle();
        assertTrue(host.windows().isEmpty());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertNull(AppFrame.mWebView);
        assertTrue(shadowOf(host.service).isStoppedBySelf());
    }
}

/*
 * Plays both sides of a bind to MainService for tests. Each Host builds its own MainService
 * through Robolectric. onBind wraps what the service returns in a Binder whose onTransact forwards
 * through transact, so bind() gets an AIDL proxy and every call is parcelled as across processes.
 * Client is the callback binder that turns each call it gets into a line in events. grant, windows
 * and idle set the permissions, read the shown windows and run the main looper.
 */
package com.alvivo.xcal_webview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The system's and the client app's part of binding MainService: the host creates the service and
 * hands the client what onBind returns as a binder from another process (every call a
 * transaction); the client records the callbacks it gets.
 */
class Host {
    final Application app = RuntimeEnvironment.getApplication();
    final MainService service = Robolectric.buildService(MainService.class).create().get();
    /**
     * A copy-on-write list, so adds from other threads do not disturb a test that iterates over or
     * compares it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final Client client = new Client();

    static Intent intent() {
        return new Intent("com.alvivo.xcal_webview.MainService").setPackage("com.alvivo.xcal_webview");
    }

    /** The permissions as a user answering the prompts gives them. */
    void grant(boolean storage, boolean overlay) {
        // Storage is only ever granted: false leaves an earlier grant in place, while the overlay
        // flag is set both ways.
        if (storage) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    IBinder onBind(Intent intent) {
        // The service's onBind runs on every call, so the extras of each intent reach it.
        IBinder local = service.onBind(intent);
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    IWebViewService bind(Intent intent) {
        // No interface is attached to the wrapping Binder, so asInterface finds no local object
        // and returns the proxy.
        return IWebViewService.Stub.asInterface(onBind(intent));
    }

    /** The windows on screen: the overlay once MainService shows it. */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static void idle() {
        // Runs what is queued on the main looper now; tests call it before checking the effect of
        // a command.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A Stub, so passing it to registerCallback sends it as a binder, and the service's calls
     * reach these methods through transact.
     */
    class Client extends IWebViewServiceCallback.Stub {
        private void seen(String event) {
            events.add(event);
        }

        public void getWebViewPID(int pid) { seen("getWebViewPID " + pid); }
        /**
         * The description is left out of the record, so tests match only the code and the URL.
         */
        public void onReceivedError(int errorCode, String description, String failingUrl) { seen("onReceivedError " + errorCode + " " + failingUrl); }
        public void onReceivedSslError() { seen("onReceivedSslError"); }
        public void onPageStarted(String url) { seen("onPageStarted " + url); }
        public void onPageFinished(String url) { seen("onPageFinished " + url); }
        public void onScaled(String ratio) { seen("onScaled " + ratio); }
        public void onReconizedText(double x, double y, double width) { seen("onReconizedText " + x + " " + y + " " + width); }
        public void onLoadResource(String url) { seen("onLoadResource " + url); }
        /**
         * Always answers false.
         */
        public boolean shouldOverrideUrlLoading(String url) { seen("shouldOverrideUrlLoading " + url); return false; }
        public void onPlayerReady() { seen("onPlayerReady"); }
        public void onPlayEnd() { seen("onPlayEnd"); }
        public void onPlaying() { seen("onPlaying"); }
        public void onPaused() { seen("onPaused"); }
        public void onBuffering() { seen("onBuffering"); }
        public void onCued() { seen("onCued"); }
        public void onPlayError(int errorCode) { seen("onPlayError " + errorCode); }
        public void onPlayerQualityChange(String quality) { seen("onPlayerQualityChange " + quality); }
        public void showVideoInfo(String title) { seen("showVideoInfo " + title); }
        public void getCurrentTime(String time) { seen("getCurrentTime " + time); }
        public void getVideoLoadedFraction(float loadTime) { seen("getVideoLoadedFraction " + loadTime); }
        public void onPermissionDenied() { seen("onPermissionDenied"); }
    }
}

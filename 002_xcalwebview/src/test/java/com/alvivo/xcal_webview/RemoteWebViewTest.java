/*
 * Exercises the client-side RemoteWebView against MainService. The first test routes the bind
 * intent to Host's forwarding binder, then checks the overlay and the URL it loads, and checks
 * that stop removes the overlay and stops the service. The second test, with no service routed,
 * checks that start, stop, start leaves one bound connection.
 */
package com.alvivo.xcal_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.alvivo.speedtest.webview.RemoteWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 001's RemoteWebView, the client app's side, drives the 002 service it binds. */
@RunWith(RobolectricTestRunner.class)
public class RemoteWebViewTest {

    @Test
    public void remoteWebViewBindsLoadsAndStopsTheService() throws Exception {
        Host host = new Host();
        host.grant(true, true);
        Intent intent = Host.intent();
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.alvivo.xcal_webview", MainService.class.getName()), host.onBind(intent));

        RemoteWebView remote = new RemoteWebView();
        remote.start(host.app);
        // Lets the queued bind connect before the overlay is counted.
        Host.idle();
        assertEquals(1, host.windows().size());
        remote.loadURL(0, "http://127.0.0.1:1/watch.html");
        Host.idle();
        assertEquals("http://127.0.0.1:1/watch.html", shadowOf(AppFrame.mWebView).getLastLoadedUrl());

        remote.stop(host.app);
        Host.idle();
        assertTrue(host.windows().isEmpty());
        assertTrue(shadowOf(host.service).isStoppedBySelf());
    }

    @Test
    public void aStoppedRemoteWebViewBindsAgainOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteWebView remote = new RemoteWebView();
        remote.start(app);
        remote.stop(app);
        remote.start(app);
        // One connection means that stop released the first bind and the second start bound anew.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}

/*
 * Keeps the one web view the service drives in a static field that attach sets and FINISH clears,
 * and applies the service's commands to it through a handler on the main looper. Page events from
 * PageClient and script calls from PlayerInterface go out through relay, which fetches
 * MainService's current callback at each event and swallows RemoteException, so a failing client
 * call does not disturb the web view.
 */
package com.alvivo.xcal_webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*------------------------------------------------------------------------------
 *                           App Frame
 *------------------------------------------------------------------------------
 * Description: drives the floating web view. mActivityHandler applies the
 * service's commands (MainService.LOAD_URL ... FINISH) on the main thread; the
 * web view's page events and the page's player events (window.Android) go to
 * the callback the bound app registered.
 *------------------------------------------------------------------------------
*/

public class AppFrame {

	private static final String TAG = "XMWebView";
	private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.107 Safari/537.36";
	/**
	 * Set by attach and nulled by FINISH; StillImageActivity also reads it to draw the view into a
	 * bitmap.
	 */
	public static WebView mWebView;
	/**
	 * Bound to the main looper, so commands sent from binder threads reach the web view on the
	 * thread it must be used from.
	 */
	public static final ActivityHandler mActivityHandler = new ActivityHandler();

	/** Sets the web view of a new MainView up and makes it the one the handler drives. */
	static void attach(WebView webView) {
		WebSettings settings = webView.getSettings();
		// Needed for the javascript: call VQML_SCORE loads and for page scripts to reach
		// window.Android.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Lets the page start playback without a tap.
		settings.setMediaPlaybackRequiresUserGesture(false);
		webView.setWebViewClient(new PageClient());
		// WebView exposes the object from the next page load on, so this has to precede the first
		// LOAD_URL.
		webView.addJavascriptInterface(new PlayerInterface(), "Android");
		mWebView = webView;
	}

	public static class ActivityHandler extends Handler {

		ActivityHandler() {
			super(Looper.getMainLooper());
		}

		public void sendMessage(int what) {
			// Zero arguments and no object suit the commands that read neither, such as
			// STOP_LOADING.
			sendMessage(what, 0, 0, null);
		}

		public void sendMessage(int what, int arg1, int arg2, Object obj) {
			sendMessage(obtainMessage(what, arg1, arg2, obj));
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "AppFrame message : " + msg.what);
			// Cookies and web storage belong to the whole process, so this runs even with no web
			// view.
			if (msg.what == MainService.CLEAR_APP_DATA) {
				CookieManager.getInstance().removeAllCookies(null);
				WebStorage.getInstance().deleteAllData();
				return;
			}
			// Commands that come before attach or after FINISH are dropped silently.
			if (mWebView == null) return;
			switch (msg.what) {
				case MainService.LOAD_URL:
					mWebView.loadUrl((String) msg.obj);
					break;
				case MainService.WEB_CLEAR:
					mWebView.loadUrl("about:blank");
					break;
				case MainService.WEB_SCALE:	// the window's size in percent of its first size
				case MainService.SCALE:
					// Both commands pass arg1 straight to setInitialScale.
					mWebView.setInitialScale(msg.arg1);
					break;
				case MainService.STOP_LOADING:
					mWebView.stopLoading();
					break;
				case MainService.USER_AGENT:
					// The agent string is fixed; the message carries no value.
					mWebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
					break;
				case MainService.VQML_SCORE:
					// The value is pasted into the script text through its string form, and the
					// loaded page must define a global setVqmlScore for this to have any effect.
					mWebView.loadUrl("javascript:setVqmlScore(" + msg.obj + ")");
					break;
				case MainService.FINISH:
					// Only the reference is dropped; the view is not destroyed here.
					mWebView = null;
					break;
			}
		}
	}

	/**
	 * Lets each event be a lambda while relay handles RemoteException in one place.
	 */
	private interface Relay {
		void to(IWebViewServiceCallback callBack) throws RemoteException;
	}

	/** The bound app's callback; a no-op one while no app has registered. */
	private static IWebViewServiceCallback callBack() {
		MainService service = MainService.mService;
		// Looked up at every call, so registering or unregistering takes effect on the next event.
		if (service == null || service.mCallBack == null) return new IWebViewServiceCallback.Default();
		return service.mCallBack;
	}

	private static void relay(Relay relay) {
		try {
			relay.to(callBack());
		} catch (RemoteException e) {
			// The event is dropped; loading carries on.
			e.printStackTrace();
		}
	}

	private static class PageClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			relay(callBack -> callBack.onPageStarted(url));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			relay(callBack -> callBack.onPageFinished(url));
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			relay(callBack -> callBack.onLoadResource(url));
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			relay(callBack -> callBack.onReceivedError(errorCode, description, failingUrl));
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The app hears of the error first, then cancel stops the load, so the page is not
			// shown.
			relay(IWebViewServiceCallback::onReceivedSslError);
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// A blocking call into the client app: true keeps the web view from loading the
				// URL, false lets it load, and a failed call also loads.
				return callBack().shouldOverrideUrlLoading(url);
			} catch (RemoteException e) {
				return false;
			}
		}
	}

	/** window.Android: the player page reports its events here. */
	private static class PlayerInterface {
		/**
		 * WebView calls these methods on a background thread of its own, not the main thread, so
		 * relay runs there too.
		 */
		@JavascriptInterface
		public void onPlayerReady() {
			relay(IWebViewServiceCallback::onPlayerReady);
		}

		@JavascriptInterface
		public void onPlayEnd() {
			relay(IWebViewServiceCallback::onPlayEnd);
		}

		@JavascriptInterface
		public void onPlaying() {
			relay(IWebViewServiceCallback::onPlaying);
		}

		@JavascriptInterface
		public void onPaused() {
			relay(IWebViewServiceCallback::onPaused);
		}

		@JavascriptInterface
		public void onBuffering() {
			relay(IWebViewServiceCallback::onBuffering);
		}

		@JavascriptInterface
		public void onCued() {
			relay(IWebViewServiceCallback::onCued);
		}

		@JavascriptInterface
		public void onPlayError(int errorCode) {
			relay(callBack -> callBack.onPlayError(errorCode));
		}

		@JavascriptInterface
		public void onScaled(String ratio) {
			relay(callBack -> callBack.onScaled(ratio));
		}

		@JavascriptInterface
		public void onPlayerQualityChange(String quality) {
			relay(callBack -> callBack.onPlayerQualityChange(quality));
		}

		@JavascriptInterface
		public void showVideoInfo(String title) {
			relay(callBack -> callBack.showVideoInfo(title));
		}

		@JavascriptInterface
		public void getCurrentTime(String time) {
			relay(callBack -> callBack.getCurrentTime(time));
		}

		@JavascriptInterface
		public void getVideoLoadedFraction(float loadTime) {
			relay(callBack -> callBack.getVideoLoadedFraction(loadTime));
		}
	}
}

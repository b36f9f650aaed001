/*
 * Binds to a WebView service in another package over AIDL, forwards page-load and video commands
 * to it, and relays the service's player events to a static YouTubeAPICall. start(Context)
 * registers this object as a receiver for the service-started broadcast and binds at once, and
 * onReceive binds again when that broadcast arrives. The shared ServiceConnection stores the
 * remote interface and registers the callback stub on it. Every forwarding method does nothing
 * while no service is connected. stop unregisters the callback, unbinds, removes the receiver and
 * clears the started flag, so start can run again.
 */
package com.alvivo.speedtest.webview;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alvivo.xcal_webview.IWebViewService;
import com.alvivo.xcal_webview.IWebViewServiceCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class RemoteWebView extends BroadcastReceiver {
	private static final String TAG = "[DBG/RemoteWebView]";
	/**
	 * Static, so it is shared by every instance and replaced by any setYouTubeAPICall call. The
	 * player-event callbacks below read it without a null check, so it must be set before the
	 * service reports player events.
	 */
	private static YouTubeAPICall mYouTubeAPICall;
	/**
	 * Null until onServiceConnected runs and reset to null on disconnect; every forwarding method
	 * checks it before calling the service.
	 */
	protected IWebViewService mService = null;
	/**
	 * Guards both start overloads, so a second start before stop neither registers the receiver
	 * again nor binds again.
	 */
	private AtomicBoolean mStarted = new AtomicBoolean(false);

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "service connected");
			// Registering mCallBack right after connecting is what lets the service's player
			// events reach mYouTubeAPICall.
			mService = IWebViewService.Stub.asInterface(service);
			if (mService != null) {
				try {
					mService.registerCallback(mCallBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "service disconnected");
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Cleared at once, so forwarding calls become no-ops until a new connection arrives.
			mService = null;
		}
	};

	public static YouTubeAPICall getmYouTubeAPICall() {
		return mYouTubeAPICall;
	}

	public void setYouTubeAPICall(YouTubeAPICall YouTubeAPICall) {
		Log.d("[DBG/YoutubeInfo][Tester]", "setYouTubeAPICall : ");
		// Writes the static field through this, so the value is seen by all instances.
		this.mYouTubeAPICall = YouTubeAPICall;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "recv action : " + action);

		// Only this action triggers a bind; a null or different action is logged and ignored.
		if (action != null && action.equals("com.alvivo.xcal.ACTION_WEBVIEW_SERVICE_STARTED")) {
			Intent serviceIntent = new Intent(
					"com.alvivo.xcal_webview.MainService");
			serviceIntent.setPackage("com.alvivo.xcal_webview");
			// Binds with the receiving context rather than the application context that the other
			// bind calls use.
			context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * The request is carried as an extra on the bind intent, and the shared mConnection receives
	 * the connection, so this also sets mService for the forwarding calls.
	 */
	synchronized public void deleteAppData(Context ctx) {
		Intent intent = new Intent("com.alvivo.xcal_webview.MainService");
		intent.setPackage("com.alvivo.xcal_webview");
		intent.putExtra("CLEAR_APP_DATA", true);
		ctx.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	synchronized public void checkPermission(Context mContext,
			boolean alreadyGotToast, boolean requestPermission) {
		Intent intent = new Intent("com.alvivo.xcal_webview.MainService");
		intent.setPackage("com.alvivo.xcal_webview");
		intent.putExtra("CHECK_PERMISSION", true);
		intent.putExtra("REQUEST_PERMISSION", requestPermission);
		// The toast extra is added only when true, while REQUEST_PERMISSION is always sent.
		if (alreadyGotToast) {
			intent.putExtra("CHECK_PERMISSION_ALREADY_GOT_TOAST", true);
		}
		Log.d("[DBG/Autocall]", "Enter CheckPermission");
		// With a null context, nothing is bound and the request is dropped.
		if (mContext != null) {
			mContext.getApplicationContext().bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	// Only marks the view as started; no service is bound here.
	synchronized public void start(Context ctx, int top, int w, int h,
			int offset_x, int offset_y, boolean show, int currentScreenLci) {
		Log.d("XMBF-1450", "start: 1, width - " + w + ", height - " + h);
		if (mStarted.get())
			return;

		// Setting the flag here makes a later start(Context) return early without registering or
		// binding until stop is called.
		mStarted.set(true);
	}

	synchronized public void start(Context ctx) {
		Log.d(TAG, "Remote WebView");
		if (mStarted.get())
			return;

		mStarted.set(true);

		// Registered before binding, so a later service-started broadcast reaches onReceive, which
		// binds again.
		IntentFilter filter = new IntentFilter("com.alvivo.xcal.ACTION_WEBVIEW_SERVICE_STARTED");
		ctx.registerReceiver(this, filter);

		Log.d(TAG, "Start XCAL-WebView Service");
		Intent intent = new Intent("com.alvivo.xcal_webview.MainService");
		intent.setPackage("com.alvivo.xcal_webview");
		ctx.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * mStarted is reset here, so after stop a later start(Context) registers and binds again.
	 */
	synchronized public void stop(Context ctx) {
		mStarted.set(false);
		try {
			// The callback is removed before unbinding while the binder is still usable; a
			// RemoteException is ignored.
			if (mService != null)
				mService.unregisterCallback();
		} catch (RemoteException e1) {
		}

		if (ctx != null) {
			try {
				// unbindService throws IllegalArgumentException when the connection was never
				// bound, for example after only the sized start overload; that case is ignored.
				ctx.getApplicationContext().unbindService(mConnection);
			} catch (IllegalArgumentException e) {
			}

			try {
				// This must be the same context passed to start(Context); unregistering a receiver
				// that was never registered throws, and that exception is swallowed.
				ctx.unregisterReceiver(this);
			} catch (Exception e) {
			}
		}
	}

	public void loadURL(int test, String url) throws RemoteException {
		if (mService != null)
			mService.loadURL(url);
	}

	public void loadVideoURL(int test, String male) throws RemoteException {
		Log.d(TAG, "RemoteWebView Load Video URL : " + male);
		if (mService != null)
			mService.loadVideoURL(male);
	}

	public void webClear() throws RemoteException {
		if (mService != null) {
			mService.webClear();
		}
	}

	public void stopLoading() throws RemoteException {
		if (mService != null) {
			mService.stopLoading();
		}
	}

	/**
	 * Returns 0 when not connected, which looks the same as a real count of zero bytes.
	 */
	public long getRxBytes() throws RemoteException {
		if (mService != null) {
			return mService.getRxBytes();
		}
		return 0;
	}

	public void setInitialScale(int scale) throws RemoteException {
		if (mService != null) {
			mService.setInitialScale(scale);
		}
	}

	public void recognizeText(String str) throws RemoteException {
		if (mService != null) {
			mService.recognizeText(str);
		}
	}

	public void setVqmlScore(float vqmlScore) throws RemoteException {
		if (mService != null) {
			mService.setVqmlScore(vqmlScore);
		}

	}

	/**
	 * Binder calls from the service land here; the page and WebView events are ignored, and the
	 * player events are passed to mYouTubeAPICall's mWebAppInterface.
	 */
	protected IWebViewServiceCallback mCallBack = new IWebViewServiceCallback.Stub() {
		@Override
		public void getWebViewPID(int pid) throws RemoteException {

		}

		public void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException {

		}

		public void onReceivedSslError() throws RemoteException {

		}

		public void onPageStarted(String url) throws RemoteException {

		}

		public void onPageFinished(String url) throws RemoteException {

		}
		
		public void onScaled(String ratio) throws RemoteException {
		}

		public void onReconizedText(double realResizeX, double realResizeY, double availableWidth) throws RemoteException {

		}

		public void onLoadResource(String url) throws RemoteException {

		}

		// Always answers false to the service for every URL.
		public boolean shouldOverrideUrlLoading(String url) throws RemoteException {
			return false;
		}
		
		// Binder callbacks from another process run on a binder thread, so the handler receives
		// this call off the main thread.
		public void onPlayerReady() throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onPlayerReady();
		}

		public void onPlayEnd() throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onPlayEnd();
		}

		public void onPlaying() throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onPlaying();
		}

		public void onPaused() throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onPaused();
		}

		public void onBuffering() throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onBuffering();
		}

		public void onCued() throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onCued();
		}

		public void onPlayError(int errorCode) throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onPlayError(errorCode);
		}

		public void onPlayerQualityChange(String quality) throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.onPlayerQualityChange(quality);
		}

		public void showVideoInfo(String title) throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.showVideoInfo(title);
		}

		public void getCurrentTime(String time) throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.getCurrentTime(time);
		}

		public void getVideoLoadedFraction(float loadTime) throws RemoteException {
			mYouTubeAPICall.mWebAppInterface.getVideoLoadedFraction(loadTime);
		}

		@Override
		public void onPermissionDenied() throws RemoteException {
			
		}
	};
}

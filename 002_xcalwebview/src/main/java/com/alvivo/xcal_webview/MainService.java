/*
 * Runs an Android bound service that shows a floating MainView over other apps through
 * WindowManager and forwards AIDL requests to the activity side. onBind either only checks
 * permissions or builds the overlay. The permission check broadcasts its result and stops the
 * service. The build sizes and places the overlay from intent extras and reapplies any saved
 * scale. Drag and pinch gestures move and resize the overlay and save position and scale to the
 * "XMWebView" preferences. Binder calls become message codes sent to AppFrame.mActivityHandler,
 * and registerCallback stores the client callback used for permission and text-recognition
 * replies.
 */
package com.alvivo.xcal_webview;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvivo.textrecog.StillImageActivity;

/*------------------------------------------------------------------------------
 *                           Main Service
 *------------------------------------------------------------------------------
 * Description: Main Service( Floating View, Webview)
 *------------------------------------------------------------------------------
*/

public class MainService extends Service implements ScaleGestureDetector.OnScaleGestureListener{

	private static final String TAG = "XMWebView";
	/**
	 * Format string with three %s placeholders, so String.format must be given three arguments to
	 * fill the StartMeasurementHttps call.
	 */
	public static final String YOUTUBE_HTML = "<!DOCTYPE html>\n<html>\n<head>\n</head>\n" +
												"\t<body bgcolor=\"black\" leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n\t\t\n"+
		                               		    "\t<div align=\"top\" style=\"background:#000000; padding: 0px 0px 0px 0px;\" id=\"playerDiv\"></div>\n\t\n"+
										    	"    <script src=\"youtube_api.js\"></script>\n\t\n"+
											    "\t<script>\n\t\tStartMeasurementHttps('%s', '%s', '%s');\n\t</script>\n\t\n\t</body>\n</html>";
	private boolean 					mWifiConnected = false;
	/**
	 * Set true only when both storage and overlay permissions were found at bind time;
	 * registerCallback reports a denial to the client when it is false.
	 */
	private boolean                     mGrantOvelayPermission = false;
	private MainView 					mMainView;
	/**
	 * Size given at bind (or the dp defaults); it is the upper limit for pinch resizing and the
	 * 100% base for the saved scale percentages.
	 */
	private int 						mOrgWidth;
	private int 						mOrgHeight;
	private ScaleGestureDetector 		mScaleGestureDetector;
	private DisplayMetrics 				mDisplayMetrics;
	/**
	 * True between onScaleBegin and onScaleEnd; the touch listener ignores drags while it is set.
	 */
	private boolean                     mInScale;
	public IWebViewServiceCallback mCallBack;

	public WindowManager.LayoutParams mParams;
	/**
	 * Raw touch point and overlay offset captured on ACTION_DOWN; each ACTION_MOVE adds the
	 * finger's travel since then to that offset.
	 */
	private float START_X, START_Y;
	private int PREV_X, PREV_Y;
	private double mScaleFactor = 1.0;
	/**
	 * -1 means the limits have not been measured yet; the first ACTION_DOWN fills them in.
	 */
	private int MAX_X = -1;
	private int MAX_Y = -1;
	private WindowManager mWindowManager;
	/**
	 * Message codes passed as the first argument of AppFrame.mActivityHandler.sendMessage, except
	 * CALLTYPE_YOUTUBE, which is compared with the WEBVIEW_CALL_TYPE extra.
	 */
	public static final int LOAD_URL = 1;
	public static final int WEB_CLEAR = 2;
	public static final int WEB_SCALE = 3;
	public static final int STOP_LOADING = 4;
	public static final int CLEAR_APP_DATA = 5;
	public static final int USER_AGENT = 6;
	public static final int SCALE = 7;
	public static final int VQML_SCORE = 8;
	public static final int FINISH = 9;
	public static final int CALLTYPE_YOUTUBE = 10;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static MainService mService;
	@Override
	public void onCreate() {
		mService = this;
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mDisplayMetrics = getResources().getDisplayMetrics();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG , "XCAL-WebView Service onStartCommand");
		// Announces the start to listeners; START_NOT_STICKY means the system will not recreate
		// the service after killing it.
		sendBroadcast(new Intent("com.alvivo.xcal.ACTION_WEBVIEW_SERVICE_STARTED"));
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		boolean isCheckPermissionIntent = intent.getBooleanExtra("CHECK_PERMISSION", false);
		boolean isRequestPermission = intent.getBooleanExtra("REQUEST_PERMISSION", false);
		boolean isCheckPermission_Already_Got_Toast = intent.getBooleanExtra("CHECK_PERMISSION_ALREADY_GOT_TOAST", false);
		int callType = intent.getIntExtra("WEBVIEW_CALL_TYPE", 0);


		boolean bIsGrantedPermission = false;
		// Check-only bind: storage permission is tested first, then overlay permission, and
		// PermissionActivity is opened only if REQUEST_PERMISSION is set. The result is broadcast
		// and the service stops itself, but the binder is still returned.
		if(isCheckPermissionIntent){
			Log.d(TAG , "Check Permission");
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
					if (isRequestPermission) {
						Intent intentRequestPermission = new Intent(this, PermissionActivity.class);
						intentRequestPermission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentRequestPermission);
					}
				Log.d(TAG,"Require READ_EXTERNAL_STORAGE");
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&!Settings.canDrawOverlays(this)) {
				if (isRequestPermission) {
					Intent intentRequestPermission = new Intent(this, PermissionActivity.class);
					intentRequestPermission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentRequestPermission);
				}
				Log.d(TAG,"Require canDrawOverlays");
			} else {
				bIsGrantedPermission = true;
				if(isCheckPermission_Already_Got_Toast) {
					Toast.makeText(this, "Permission already got", Toast.LENGTH_SHORT).show();
				}
				Log.d(TAG,"Permission already got");
				mGrantOvelayPermission = true;
			}

			Intent intentCheckPermission = new Intent("com.alvivo.xcal.ACTION_XCAL_WEBVIEW_PERMISSION");
			intentCheckPermission.putExtra("PERMISSION", bIsGrantedPermission);
			sendBroadcast(intentCheckPermission);
			Log.d(TAG,"Send Braodcast : " + bIsGrantedPermission);
			stopSelf();
		} else {

			// Normal bind: any missing permission opens PermissionActivity and no overlay is
			// created.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
				Intent intentRequestPermission = new Intent(this, PermissionActivity.class);
				intentRequestPermission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentRequestPermission);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&!Settings.canDrawOverlays(this)){
				mGrantOvelayPermission = false;
				Intent intentRequestPermission = new Intent(this, PermissionActivity.class);
				intentRequestPermission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentRequestPermission);
			}else{
				mGrantOvelayPermission = true;
				mInScale = false;
				mOrgWidth = intent.getIntExtra("WEBVIEW_SIZE_WIDTH", 0);
				mOrgHeight = intent.getIntExtra("WEBVIEW_SIZE_HEIGHT", 0);

				int top = intent.getIntExtra("WEBVIEW_POSITION_TOP", 0);
				int left = intent.getIntExtra("WEBVIEW_POSITION_LEFT", 0);

				// A zero or absent extra falls back to 200 x 250 dp; for example, at density 2.0
				// this gives 400 x 500 pixels.
				if(mOrgWidth == 0) mOrgWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, mDisplayMetrics)); ;
				if(mOrgHeight == 0) mOrgHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mDisplayMetrics));

				int layout_parm;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					layout_parm = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				}   else layout_parm = WindowManager.LayoutParams.TYPE_PHONE;

				mParams = new WindowManager.LayoutParams(
						mOrgWidth,
						mOrgHeight,
						layout_parm,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);

				// With CENTER gravity, x and y are offsets from screen centre, and y starts at 0,
				// so += sets it. The left extra is used only when top is nonzero; otherwise the
				// view sits 300 px below centre.
				if (top != 0) {
					mParams.gravity = Gravity.CENTER;
					mParams.x = left;
					mParams.y += top;
				} else {
					mParams.gravity = Gravity.CENTER;
					mParams.y += 300;
				}

				// A rebind replaces the overlay; removeView throws IllegalArgumentException if the
				// old view is no longer attached, which is caught.
				if (mMainView != null) {
					try {
						mWindowManager.removeView(mMainView);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				mMainView = new MainView(this);
				mWindowManager.addView(mMainView, mParams);
				mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), this);

				boolean isMoveable = intent.getBooleanExtra("WEBVIEW_ISMOVEABLE", true);
				if (isMoveable) mMainView.setTouchListener(mViewTouchListener);

				SharedPreferences pref = getSharedPreferences("XMWebView", MODE_PRIVATE);
				if (mMainView != null) {
					mMainView.setLayoutParams(mParams);
					mMainView.invalidate();
					mWindowManager.updateViewLayout(mMainView, mParams);
				}

				// -1 means no pinch resize was ever saved; otherwise the saved percentages are
				// reapplied to the web content.
				int ScaleX = pref.getInt("ScaleX", -1);
				int ScaleY = pref.getInt("ScaleY", -1);
				if (ScaleX != -1) {
					AppFrame.mActivityHandler.sendMessage(WEB_SCALE, ScaleX, ScaleY, null);
				}

				// A YouTube bind also sends USER_AGENT, carrying the same saved scale values.
				if (callType == CALLTYPE_YOUTUBE) {
					AppFrame.mActivityHandler.sendMessage(USER_AGENT, ScaleX, ScaleY, null);
				}
			}
		}
		return mBinder;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The factor accumulates over the gesture, has a lower bound of 0.5 and no upper bound,
		// and is cut to two decimals; for example, 0.8765 becomes (int)87.65 = 87, then 0.87.
		mScaleFactor *= detector.getScaleFactor();
		mScaleFactor = (mScaleFactor < 0.5) ? 0.5 : mScaleFactor;
		mScaleFactor = (int) (mScaleFactor * 100) / 100F;
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mInScale = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

		// The new size is the current size times the gesture factor, capped at the bind size, so
		// the overlay can shrink but never grow past the size it was given.
		int width = (int)(mMainView.getWidth() * mScaleFactor);
		int height = (int)(mMainView.getHeight() * mScaleFactor);

		width = (width > mOrgWidth)?mOrgWidth:width;
		height = (height > mOrgHeight)?mOrgHeight:height;

		setViewSize(width, height);

		// Percent of bind size, truncated; for example, width 300 of an original 400 gives 75.
		final int scale_x = (int)(((double)mParams.width / (double)mOrgWidth)*100);
		final int scale_y = (int)(((double)mParams.height / (double)mOrgHeight)*100);

		mInScale = false;
		// Reset so the next gesture starts from 1.0 against the already resized view.
		mScaleFactor = 1.0;

		if(mMainView != null){
			mWindowManager.updateViewLayout(mMainView, mMainView.getLayoutParams());
		}
		AppFrame.mActivityHandler.sendMessage(WEB_SCALE, scale_x, scale_y, null);

		SharedPreferences pref = getSharedPreferences("XMWebView", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("StartX", mParams.x);
		edit.putInt("StartY", mParams.y);
		edit.putInt("Width", mParams.width);
		edit.putInt("Height", mParams.height);
		edit.putInt("ScaleX", scale_x);
		edit.putInt("ScaleY", scale_y);
		edit.apply();
	}

	private void setViewSize(double width, double height) {

		// Fractions are floored, so 299.9 becomes 299.
		mParams.width = (int) Math.floor(width);
		mParams.height = (int) Math.floor(height);

		if (mMainView != null) {

			mMainView.setLayoutParams(mParams);
			mWindowManager.updateViewLayout(mMainView, mParams);
		}
	}

	private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The scale detector sees every event first, so a two-finger pinch sets mInScale
			// before any drag is applied.
			mScaleGestureDetector.onTouchEvent(event);

			if(mInScale) return true;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					//When First Run onTouch, MAX Value is not Measured Yet.
					if(MAX_X == -1) setMaxPosition();

					START_X = event.getRawX();
					START_Y = event.getRawY();
					PREV_X = mParams.x;
					PREV_Y = mParams.y;
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					int diff_x = (int)(event.getRawX() - START_X);
					int diff_y = (int)(event.getRawY() - START_Y);
					// Finger travel since ACTION_DOWN is added to the saved offset; for example,
					// PREV_X 10 and a 40 px move gives x = 50.
					mParams.x = PREV_X + diff_x;
					mParams.y = PREV_Y + diff_y;
					if(mMainView != null){
						mWindowManager.updateViewLayout(mMainView, mParams);
					}

					SharedPreferences pref = getSharedPreferences("XMWebView", MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("StartX",mParams.x);
					edit.putInt("StartY",mParams.y);
					edit.apply();
				// ACTION_MOVE falls through to here and ends at this break.
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					break;
			}
			return true;
		}
	};

	private void setMaxPosition() {
		// Largest offset that keeps the view on screen, screen size minus view size;
		// optimizePosition uses these as ± limits.
		MAX_X = mDisplayMetrics.widthPixels - mMainView.getWidth();
		MAX_Y = mDisplayMetrics.heightPixels - mMainView.getHeight();
	}

	private void optimizePosition() {
		if (mParams.x > MAX_X) mParams.x = MAX_X;
		if (mParams.y > MAX_Y) mParams.y = MAX_Y;
		if (mParams.x < (MAX_X * -1)) mParams.x = (MAX_X * -1);
		if (mParams.y < (MAX_Y * -1)) mParams.y = (MAX_Y * -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMainView != null){
			try {
				// The view may already be detached, for example after unregisterCallback; the
				// resulting IllegalArgumentException is caught.
				mWindowManager.removeView(mMainView);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			mMainView.destroy();
			mMainView = null;
		}

		mCallBack = null;
		mService = null;
		Log.d(TAG,"MainService OnDestroy");
	}

	private final IWebViewService.Stub mBinder = new IWebViewService.Stub() {

		@Override
		public void registerCallback(IWebViewServiceCallback Callback) throws RemoteException {
			// The process ID is reported to the client right away. The WiFi state is read once
			// here, and getRxBytes relies on it.
			mCallBack = Callback;
			mCallBack.getWebViewPID(android.os.Process.myPid());
			Log.d(TAG,"XCAL-WebView Service registerCallback");

			if(!mGrantOvelayPermission) {
				Log.d(TAG,"Overlay permission denied");
				mCallBack.onPermissionDenied();
			}

			ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mWifiConnected = mWifi.isConnected();
			Log.d(TAG,"WiFi Connected : " + mWifiConnected);
		}

		@Override
		public void unregisterCallback() throws RemoteException {
			// Tears down the overlay, tells the activity to clear app data and finish, then stops
			// the service.
			mCallBack = null;
			if (mMainView != null) {
				try {
					mWindowManager.removeView(mMainView);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				mMainView.destroy();
				mMainView = null;
			}
			AppFrame.mActivityHandler.sendMessage(CLEAR_APP_DATA);
			AppFrame.mActivityHandler.sendMessage(FINISH);
			stopSelf();

		}

		@Override
		public void loadURL(String url) throws RemoteException {
			Log.d(TAG,"XCAL-WebView Service loadURL : " + url);
			AppFrame.mActivityHandler.sendMessage(LOAD_URL, 0, 0, url);
		}

		@Override
		public void loadVideoURL(String url) throws RemoteException {
			// The given path is appended to Server.LOCAL_SERVER before loading.
			AppFrame.mActivityHandler.sendMessage(LOAD_URL, 0, 0, Server.LOCAL_SERVER + url);
		}

		@Override
		public void webClear() throws RemoteException {
			Log.d(TAG,"XCAL-WebView Service web clear");
			AppFrame.mActivityHandler.sendMessage(WEB_CLEAR);
		}

		@Override
		public void stopLoading() throws RemoteException {
			Log.d(TAG,"XCAL-WebView Service web stopLoading");
			AppFrame.mActivityHandler.sendMessage(STOP_LOADING);
		}

		@Override
		public long getRxBytes() throws RemoteException {
			long rx = -1;
			// On WiFi this counts bytes received by this app's UID; otherwise it counts all
			// mobile-network bytes received by the device. The -1 is always overwritten.
			if(mWifiConnected) rx = TrafficStats.getUidRxBytes(android.os.Process.myUid());
			else rx = TrafficStats.getMobileRxBytes();

			return rx;
		}

		@Override
		public void setInitialScale(int scale) throws RemoteException {
			AppFrame.mActivityHandler.sendMessage(SCALE, scale, 0, null);
		}

		@Override
		public void setVqmlScore(float Score) throws RemoteException {
			// The score travels as the message object, not as an int argument.
			AppFrame.mActivityHandler.sendMessage(VQML_SCORE, 0, 0, Score);
		}

		@Override
		public void recognizeText(String content) throws RemoteException {
			// Assigns a static listener on StillImageActivity, replacing any earlier one. Each
			// recognition result is passed to the current client callback, and a RemoteException
			// is only printed.
			StillImageActivity.listener = (result, id, refId) -> {
				try {
					mCallBack.onReconizedText(result, id, refId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			};

			// NEW_TASK is needed to start an activity from a service context; the content is
			// passed under the result extra key.
			Intent intent = new Intent(MainService.this, StillImageActivity.class);
			intent.putExtra("BEARCOM_RESULT", content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};
}

package com.alvivo.xcal_webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/*------------------------------------------------------------------------------
 *                           Main View
 *------------------------------------------------------------------------------
 * Description: the floating view MainService puts on screen; it holds the web
 * view that AppFrame drives.
 *------------------------------------------------------------------------------
*/

public class MainView extends FrameLayout {

	private final WebView mWebView;

	public MainView(Context context) {
		super(context);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		AppFrame.attach(mWebView);
	}

	/** Touches on the web view drag and scale the floating window. */
	public void setTouchListener(View.OnTouchListener listener) {
		mWebView.setOnTouchListener(listener);
	}

	public void destroy() {
		removeAllViews();
		mWebView.destroy();
	}
}

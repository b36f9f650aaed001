package com.alvivo.textrecog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alvivo.xcal_webview.AppFrame;
import com.googlecode.tesseract.android.ResultIterator;
import com.googlecode.tesseract.android.TessBaseAPI;

/*------------------------------------------------------------------------------
 *                           Still Image Activity
 *------------------------------------------------------------------------------
 * Description: finds a text on the floating web view. It takes a still image of
 * the floating view, reads its words and reports to listener the centre of the
 * first word holding the text given in BEARCOM_RESULT, and the image's width
 * (-1, -1 and the width when the text is not there).
 *------------------------------------------------------------------------------
*/

public class StillImageActivity extends Activity {

	private static final String TAG = "XMWebView";

	public interface OnRecognizedListener {
		void onRecognized(double realResizeX, double realResizeY, double availableWidth);
	}

	/**
	 * Static: it is set before the activity starts, and onCreate reports to it exactly once.
	 */
	public static OnRecognizedListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra("BEARCOM_RESULT");
		View view = AppFrame.mWebView == null ? null : AppFrame.mWebView.getRootView();
		// -1, -1 until a matching word is found; width stays 0 when there is no view to capture.
		double x = -1, y = -1, width = 0;
		// Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view is skipped.
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			// A new ARGB_8888 bitmap is transparent; white first makes the view's transparent
			// areas come out white.
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
			width = image.getWidth();

			TessBaseAPI tessBaseAPI = new TessBaseAPI();
			// The eng language data is looked up under the app's files directory.
			tessBaseAPI.init(getFilesDir().getPath(), "eng");
			tessBaseAPI.setImage(image);
			Log.d(TAG, "Recognized text : " + tessBaseAPI.getUTF8Text());
			ResultIterator iterator = tessBaseAPI.getResultIterator();
			iterator.begin();
			do {
				String word = iterator.getUTF8Text(TessBaseAPI.PageIteratorLevel.RIL_WORD);
				// Case-insensitive substring match; the first matching word wins and ends the
				// scan.
				if (word != null && word.toLowerCase().contains(content.toLowerCase())) {
					Rect box = iterator.getBoundingRect(TessBaseAPI.PageIteratorLevel.RIL_WORD);
					// The centre in pixels of the captured image, which has the view's size.
					x = box.exactCenterX();
					y = box.exactCenterY();
					break;
				}
			} while (iterator.next(TessBaseAPI.PageIteratorLevel.RIL_WORD));
			// Releases the native memory of the iterator and the engine before the result is
			// reported.
			iterator.delete();
			tessBaseAPI.end();
		}
		listener.onRecognized(x, y, width);
		// The activity exists only for this one recognition and closes at once.
		finish();
	}
}

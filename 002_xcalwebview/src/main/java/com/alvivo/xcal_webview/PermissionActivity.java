/*
 * Runs a two-step permission chain and then closes itself. onCreate asks for external-storage read
 * access unless it is already granted. The result callback moves on only when that access is
 * granted. requestOverlayPermission opens the system overlay settings screen for this package when
 * drawing over other apps is not yet allowed.
 */
package com.alvivo.xcal_webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/*------------------------------------------------------------------------------
 *                           Permission Activity
 *------------------------------------------------------------------------------
 * Description: asks the user for the storage permission, then for the overlay
 * permission MainService needs to show the floating web view.
 *------------------------------------------------------------------------------
*/

public class PermissionActivity extends Activity {

	private static final int REQUEST_PERMISSION_RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_RESULT_CODE);
		} else {
			requestOverlayPermission();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, which the platform can deliver when the request is interrupted,
		// counts as a denial, and the activity just finishes.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			requestOverlayPermission();
		} else {
			finish();
		}
	}

	private void requestOverlayPermission() {
		if (!Settings.canDrawOverlays(this)) {
			startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
		}
		// finish runs right after startActivity, so this activity launches the settings screen
		// without waiting for its outcome.
		finish();
	}
}

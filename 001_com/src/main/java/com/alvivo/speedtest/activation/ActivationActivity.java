/*
 * Shows activation progress in a title-less screen and closes itself with a result once activation
 * ends. It starts an ActivationMain worker and hands it mActivationHandler. The worker posts
 * JSONObject messages, and each message's "type" key selects which progress bar, check image or
 * text view to update. A "completed" or "fail" message schedules finish with RESULT_OK or
 * RESULT_CANCELED three seconds later. The best server name from an "inittests" message is kept in
 * the public static bestServer.
 */
package com.alvivo.speedtest.activation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.speedtest.App;
import com.alvivo.speedtest.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationActivity extends Activity {
    private static final String TAG = "ActivationActivity";
    private ActivationMain mActivationMain = null;

    /**
     * Holds the last "currentbest" value from an "inittests" message. It stays empty until one
     * arrives and, being static, outlives this activity instance.
     */
    public static String bestServer = "";

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        // Touches outside the window do not finish the screen, so it closes only on the worker's
        // outcome.
        setFinishOnTouchOutside( false);
        setContentView(R.layout.activation_activity);

        // The handler is a field initializer, so it already exists here. The worker starts only
        // after setContentView, so the views that the handler looks up are in place.
        mActivationMain = new ActivationMain( this, mActivationHandler );

        mActivationMain.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built with no Looper argument while the activity is being created, so its messages run on
     * the main thread, where view changes are allowed. A message whose obj is null is dropped; any
     * other obj must be a JSONObject.
     */
    public Handler mActivationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if( msg.obj == null ){
                return;
            }

            JSONObject object = (JSONObject) msg.obj;
            String type = "";

            // If a key is missing, the JSONException ends handling of that message quietly. Views
            // already changed before the throw stay as they are.
            try {
                type		= object.getString( "type" );
                Log.d(TAG,  App.Function() + ", type:" + type );

                if( type == "mainprogress" ){
                    String value = object.getString("value");
                    ProgressBar activation_progress = (ProgressBar)findViewById( R.id.activation_progress);
                    // The "value" string is parsed as the bar's integer progress.
                    activation_progress.setProgress( Integer.parseInt( value ) );

                }else if( type == "activated" ){
                    ProgressBar activating_progress = (ProgressBar)findViewById( R.id.activating_progress );
                    activating_progress.setVisibility(View.GONE);
                    ImageView   activating_complete = (ImageView)findViewById( R.id.activating_complete );
                    activating_complete.setVisibility( View.VISIBLE );
                }else if( type == "downloaded" ){
                    ProgressBar download_progress = (ProgressBar)findViewById( R.id.download_progress );
                    download_progress.setVisibility(View.GONE);
                    ImageView   download_complete = (ImageView)findViewById( R.id.download_complete );
                    download_complete.setVisibility( View.VISIBLE );
                }else if( type == "inittests" ){
                    String total		= object.getString( "total" );
                    String finished		= object.getString( "finished" );
                    String currentBest	= object.getString( "currentbest" );
                    String bestTime		= object.getString( "besttime" );

                    bestServer = currentBest;

                    TextView currentBestTV	= (TextView) findViewById( R.id.currentbest );
                    currentBestTV.setText( currentBest );

                    TextView bestTImeTV		= (TextView) findViewById( R.id.besttime );
                    bestTImeTV.setText( bestTime );

                    TextView serverStatus	= (TextView) findViewById( R.id.server_status );
                    // For example, finished "3" and total "10" show as "3 of 10".
                    String status = finished + " of " + total;
                    serverStatus.setText( status );

                }else if( type == "completed" ){
                    ProgressBar activation_progress = (ProgressBar)findViewById( R.id.activation_progress );
                    activation_progress.setProgress(100);

                    ProgressBar activating_progress = (ProgressBar)findViewById( R.id.activating_progress );
                    activating_progress.setVisibility(View.GONE);
                    ImageView   activating_complete = (ImageView)findViewById( R.id.activating_complete );
                    activating_complete.setVisibility( View.VISIBLE );

                    Runnable finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setResult( RESULT_OK );
                            finish();
                            return;
                        }
                    };

                    // Keeps the completed state on screen for 3000 ms before the result is set and
                    // the activity closes. The runnable is posted to the same handler, so it runs
                    // on the main thread.
                    mActivationHandler.postDelayed( finishRunnable, 3000 );

                }else if( type == "fail" ){
                    ProgressBar activation_progress = (ProgressBar)findViewById( R.id.activation_progress );
                    activation_progress.setProgress(100);

                    ProgressBar activating_progress = (ProgressBar)findViewById( R.id.activating_progress );
                    activating_progress.setVisibility(View.GONE);

                    // Unlike the completed case, no check image is shown. The bar is filled and
                    // the spinner hidden before the toast appears.
                    Toast.makeText( ActivationActivity.this, "Activation fail", Toast.LENGTH_SHORT).show();

                    Runnable finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setResult( RESULT_CANCELED );
                            finish();
                            return;
                        }
                    };

                    mActivationHandler.postDelayed( finishRunnable, 3000 );

                } else {
                    // Types with no branch are only logged, and the screen is left unchanged.
                    Log.e(TAG,  "UIUpdate.JSON_TYPE:" +  type );
                }

            } catch (JSONException e) {
            }

        }

    };

    /**
     * The empty body swallows the back key, so the user cannot leave before the worker reports
     * completed or fail.
     */
    @Override
    public void onBackPressed() {
    }    
}

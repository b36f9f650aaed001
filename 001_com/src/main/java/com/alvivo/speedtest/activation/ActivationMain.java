/*
 * Runs activation on a background thread. It downloads the test server list over FTP, retrying
 * once, loads the list into the shared ScheduleConfig and runs a closest-target test. Progress and
 * outcome go back as JSONObject messages through a static Handler; Send wraps each one in a
 * Message, and the activity reacts to its "type" key. The FTP host and port come from the
 * "ServerListFTP" preferences, with built-in defaults. The outcome is reported either as a "fail"
 * message or as "activated" followed by "completed".
 */
package com.alvivo.speedtest.activation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvivo.speedtest.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationMain extends Thread {
    private static final String TAG = ActivationMain.class.getSimpleName();

    public Context mContext	= null;
    /**
     * Static, so each new ActivationMain replaces the handler for every instance. Send drops
     * messages while it is null.
     */
    public static Handler mActivationHandler = null;

    /**
     * The server list's FTP address is a setting, with the address below as its default.
     */
    public static final String PREF_SERVER_LIST = "ServerListFTP";
    public static final String PREF_FTP_HOST = "host";
    public static final String PREF_FTP_PORT = "port";

    public static String ftpHost(Context context) {
        // Returns the saved host, or the built-in address when no host is stored.
        return context.getSharedPreferences(PREF_SERVER_LIST, Context.MODE_PRIVATE).getString(PREF_FTP_HOST, "203.0.113.10");
    }

    public static int ftpPort(Context context) {
        // Returns the saved port, or the built-in port when none is stored.
        return context.getSharedPreferences(PREF_SERVER_LIST, Context.MODE_PRIVATE).getInt(PREF_FTP_PORT, 15002);
    }

    /** The server list's download from the FTP server the settings name; Change server fetches it the same way. */
    public static DownloadServerList serverListDownload(Context context) {
        // Each call builds a new DownloadServerList from the current settings, so the retry gets a
        // fresh object.
        return new DownloadServerList(context, ftpHost(context), ftpPort(context), "USERNAME", "PASSWORD", "/testdir/", null);
    }

    public ActivationMain(Context context, Handler handler) {
        mContext = context;
        mActivationHandler = handler;
    }

    @Override
    public void run() {
        // Stage updates are sent before each step, so the activity's bar moves as the work
        // proceeds.
        Send( UIUpdate.progress( ActivationState.INITIALISE ));

        ScheduleConfig config = ScheduleConfig.getInstance();

        DownloadServerList dsl = serverListDownload(mContext);

        // The outcome is read right after execute returns; on success, testServer holds the list
        // passed to setSuccess.
        dsl.execute();

        Send( UIUpdate.progress( ActivationState.ACTIVATE ));

        try {
            if( !dsl.isSuccess() ){
                Log.e(TAG, "Fail to download server list");

                // Retry the download once before reporting failure
                DownloadServerList dslBackup = serverListDownload(mContext);

                dslBackup.execute();

                if( dslBackup.isSuccess() ){
                    setSuccess( dslBackup.testServer, config );
                } else {
                    // Both attempts failed, so the activity is told to show the failure and close.
                    JSONObject obj = new JSONObject().put("type", "fail");

                    Send( obj );
                }

            } else {
                setSuccess( dsl.testServer, config );
            }

        }catch( Exception e ){
            // Any exception from the checks or from building a message ends in one fail message. A
            // JSONException while building that message is only logged.
            Log.e(TAG, App.Function()+", " + Log.getStackTraceString(e) );
            try {
                JSONObject obj = new JSONObject().put("type", "fail");
                Send( obj );
            }catch( JSONException je ){
                Log.e(TAG, App.Function()+", " + Log.getStackTraceString(je) );
            }
        }
    }

    /**
     * Loads the downloaded list into config and then runs the closest-target test, reporting
     * ASSOCIATE between the two. A failed test or any exception sends "fail".
     */
    private void setSuccess(JSONArray JSONServerList, ScheduleConfig config ) {
        String TAG = ActivationMain.TAG;

        Log.e(TAG, App.Function()+", ..." );

        try {
            // config is the ScheduleConfig singleton, so the list loaded here stays in that shared
            // object after this thread ends.
            config.getServerList(JSONServerList );
            Send( UIUpdate.progress( ActivationState.ASSOCIATE ));
            final TestContext testContext = TestContext.createBackgroundTestContext(mContext, config);
            TestExecutor testExecutor = new TestExecutor(testContext);

            // The isSuccess field of the returned result chooses between the fail message and the
            // success path.
            if (!testExecutor.execute(config.makeClosestTarget()).isSuccess) {
                Log.e(TAG, "find closest target fail");
                JSONObject obj = new JSONObject().put("type", "fail");
                Send( obj );

            } else {
                testExecutor.stop();
                // Both success messages are sent in order from one extra thread, so the activity's
                // queue gets "activated" before "completed". If a JSONException occurs there, it
                // is swallowed and the rest is not sent.
                Thread t = new Thread(() -> {

                    try {
                        JSONObject obj = new JSONObject().put("type", "activated");
                        Send( obj );

                        obj = new JSONObject().put("type", "completed");
                        Send( obj );

                    } catch (JSONException je) {
                    }

                });
                t.start();

            }

        } catch (Exception e) {
            Log.e(TAG, App.Function()+", " + Log.getStackTraceString(e) );

            try {
                JSONObject obj = new JSONObject().put("type", "fail");
                Send( obj );

            } catch (JSONException je) {
                je.printStackTrace();
            }

        }

    }

    /**
     * Wraps obj in a new Message and queues it on the handler, which handles it on its own thread,
     * not this one. A null handler or a null obj sends nothing.
     */
    public void Send( JSONObject obj ){
        if( mActivationHandler != null && obj != null ){
            Message msg = new Message();
            msg.obj = obj;
            mActivationHandler.sendMessage( msg );
        }
    }

}

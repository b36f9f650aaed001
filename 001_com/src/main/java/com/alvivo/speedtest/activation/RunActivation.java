/*
 * Runs an activation sequence and reports only its outcome to a caller. doActivation stores the
 * listener, builds an ActivationMain that is given this class's handler, and starts it. The
 * handler turns JSON status messages into onSuccess or onFail calls and ignores progress types.
 */
package com.alvivo.speedtest.activation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alvivo.speedtest.App;

import org.json.JSONException;
import org.json.JSONObject;

public class RunActivation {

    final String TAG = RunActivation.class.getSimpleName();

    private onResponseListener mListener;
    private ActivationMain mActivationMain;

    public void doActivation(Context context, onResponseListener listener) {
        // Each call replaces the previous listener, so only the latest caller is notified.
        mListener = listener;

        mActivationMain = new ActivationMain(context, mActivationHandler);
        mActivationMain.start();
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread sends
     * the message.
     */
    public Handler mActivationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }

            // A message whose JSON has no string "type" throws JSONException and is dropped
            // without any callback.
            try {
                JSONObject obj = (JSONObject) msg.obj;
                String type = obj.getString("type");
                Log.d(TAG, App.Function() + ", type:" + type);

                // These four types are intermediate steps and produce no callback.
                if (type.equals("mainprogress") ||
                        type.equals("activated") ||
                        type.equals("downloaded") ||
                        type.equals("inittests"))
                {
                    // DO NOTHING
                }
                else if(type.equals("completed"))
                {
                    if(mListener != null) mListener.onSuccess();
                }
                else if(type.equals("fail"))
                {
                    if(mListener != null) mListener.onFail();
                }
                else
                {
                    // Any other type is only logged, so neither callback fires for it.
                    Log.e(TAG, "UIUpdate.JSON_TYPE:" + type);
                }
            } catch (JSONException e) {
            }
        }
    };

    public interface onResponseListener {
        void onSuccess();
        void onFail();
    }
}

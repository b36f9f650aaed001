/*
 * Shows the device model, carrier name and a connection-type icon, and keeps them current by
 * polling. A Runnable on a Handler calls updateView every 500 ms. Attaching to a window restarts
 * that loop and detaching cancels it. updateView picks the icon from the Wi-Fi state first and
 * otherwise from the telephony data type, using isNRConnected to tell LTE-anchored 5G apart from
 * plain LTE.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class NetworkEnvView extends LinearLayout {
    public Context mContext;
    /**
     * Created with the constructing thread's looper, so every run of refreshViewRunnable lands on
     * that thread.
     */
    private Handler refreshViewHandler = new Handler();
    public ImageView iv_networktype;
    public TextView tv_networkname;
    public TextView tv_devicename;

    public NetworkInfo.State wifi_state;
    public NetworkEnvView(Context context) {
        super(context);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_network_env, this, true);
        iv_networktype = findViewById(R.id.ivNetworkType);
        tv_networkname = findViewById(R.id.tvNetworkName);
        tv_devicename = findViewById(R.id.tvDeviceName);

        // Starts polling at once; onAttachedToWindow later removes and reposts the Runnable, so
        // only one copy stays queued.
        if (refreshViewHandler != null) {
            refreshViewHandler.post(refreshViewRunnable);
        }
    }

    /**
     * Reposts itself every 500 ms while the view is attached to a window.
     */
    private Runnable refreshViewRunnable = new Runnable() {
        public void run() {
            if (mContext != null) updateView(mContext);
            // Reposts every time it runs; only removeCallbacks in onDetachedFromWindow stops the
            // loop.
            refreshViewHandler.postDelayed(refreshViewRunnable, 500L);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps repeated attaches from stacking several 500 ms loops.
        refreshViewHandler.removeCallbacks(refreshViewRunnable);
        refreshViewHandler.post(refreshViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        refreshViewHandler.removeCallbacks(refreshViewRunnable);
        super.onDetachedFromWindow();
    }

    // wifi / 3g / 4g / 5g
    public void updateView(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Wi-Fi takes priority: when its state is CONNECTED the cellular branch is skipped and the
        // icon is ic_wifi.
        wifi_state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        tv_devicename.setText(Build.MODEL);

        if (wifi_state== NetworkInfo.State.CONNECTED) {
            iv_networktype.setImageResource(R.drawable.ic_wifi);
        }
        else {
            tv_networkname.setText(tm.getNetworkOperatorName());
            switch(tm.getDataNetworkType()){
                case TelephonyManager.NETWORK_TYPE_UMTS : //3g
                case TelephonyManager.NETWORK_TYPE_HSDPA :
                case TelephonyManager.NETWORK_TYPE_HSUPA :
                case TelephonyManager.NETWORK_TYPE_HSPA :
                case TelephonyManager.NETWORK_TYPE_HSPAP :
                    iv_networktype.setImageResource(R.drawable.ic_3g);
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE: // 4g
                    // LTE may be the anchor of a non-standalone 5G link, so the service state is
                    // checked for an NR connection before the 4G icon is chosen.
                    if (isNRConnected(tm)) {
                        iv_networktype.setImageResource(R.drawable.ic_5g);
                    } else {
                        iv_networktype.setImageResource(R.drawable.ic_4g);
                    }
                    break;

                //5g
                case TelephonyManager.NETWORK_TYPE_NR:
                    iv_networktype.setImageResource(R.drawable.ic_5g);
                    break;

                // Any data type not listed above, including unknown, gets the generic mobile icon.
                default:
                    iv_networktype.setImageResource(R.drawable.ic_mobile_network);
            }
        }

        // Runs after both branches, so the name label always ends with the operator name, and a
        // null or empty name becomes "Unknown".
        String networkOperatorName = tm.getNetworkOperatorName();

        if ((networkOperatorName == null) || (networkOperatorName.length() == 0)) {
            networkOperatorName = "Unknown";
        }

        tv_networkname.setText(networkOperatorName);
    }


    /**
     * Calls getServiceState through reflection and searches its toString text. It returns true
     * when the text contains nrState=CONNECTED or nsaState=5, or contains both EnDc=true and 5G
     * Allocated=true. Any exception, such as the method being absent, is printed and yields false.
     */
    public boolean isNRConnected(TelephonyManager tm) {

        boolean is5GState = false;
        try {
            Class<?> TmClass = Class.forName(tm.getClass().getName());
            Method getServiceState1 = TmClass.getDeclaredMethod("getServiceState");
            Object invoke = getServiceState1.invoke(tm);
            is5GState = invoke.toString().contains("nrState=CONNECTED") ||
                    invoke.toString().contains("nsaState=5") ||
                    (invoke.toString().contains("EnDc=true") && invoke.toString().contains("5G Allocated=true"));
            if (is5GState == true) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

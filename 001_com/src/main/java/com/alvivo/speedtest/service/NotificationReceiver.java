/*
 * Stops MainService when a broadcast carries the stop action; broadcasts with any other action are
 * ignored.
 */
package com.alvivo.speedtest.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_REQ_XCAL_SPEED_TEST_APP_STOP = "com.alvivo.xcal.ACTION_STOP_XCAL_SPEED_TEST";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ( intent.getAction().equals(ACTION_REQ_XCAL_SPEED_TEST_APP_STOP) ) {
            // An explicit intent naming MainService picks the service to stop; if it is not
            // running, stopService has no effect.
            Intent i = new Intent(context, MainService.class);
            context.stopService(i);
        }
    }
}

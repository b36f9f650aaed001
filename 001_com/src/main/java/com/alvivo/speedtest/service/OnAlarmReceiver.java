package com.alvivo.speedtest.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Run at the end of each video measurement (MainActivity calls it directly): makes sure the app's
 * service is running for the next test.
 */
public class OnAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the service is already running, this only delivers onStartCommand again; no second
        // instance starts.
        context.startService(new Intent(context, MainService.class));
    }
}

/*
 * Keeps the device's last known location from the fused location provider. The constructor starts
 * an asynchronous last-location request, and onComplete stores the result or null. getLocation
 * starts a fresh request but returns the value from an earlier completion, so early calls may
 * return null.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FusedLocationListener implements OnCompleteListener {
    private Location mLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;

    public FusedLocationListener(Context context) {
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(this);
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful() && task.getResult() != null) {
            mLocation = (Location) task.getResult();
        } else {
            mLocation = null;
        }
    }

    public Location getLocation() {
        mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(this);
        return mLocation;
    }
}

// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
// location, which needs the device's Play services), backed by the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known location of the enabled providers, null when none has one; the task
     * fails without the location permission.
     */
    public Task<Location> getLastLocation() {
        try {
            Location last = null;
            // Takes the newest fix of the enabled platform providers rather than a fused estimate.
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return new Task<>(last, null);
        } catch (SecurityException e) {
            return new Task<>(null, e);
        }
    }
}

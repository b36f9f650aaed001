// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location,
// which needs the device's Play services): hands out the fused location client.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

/*
 * Keeps a process-wide latest location. init starts a timer that, every LOCATION_UPDATE_INTERVAL
 * (1000 ms), copies the FusedLocationListener's current location into a field that getLocation
 * returns. Until init runs and the first tick stores a value, getLocation returns null.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.OnCompleteListener;

import java.util.Timer;
import java.util.TimerTask;

public class STLocationManager {
    public static final long LOCATION_UPDATE_INTERVAL = 1*1000;
    public static final long VALID_UPDATE_INTERVAL    = 60*1000;
    private OnCompleteListener<Location> mFusedLocationListener = null;
    private LocationManager   mLocationManager;
    private Timer             mUpdateTimer;
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static STLocationManager instance = new STLocationManager();
    private Location location;

    public static STLocationManager getInstance(){
        return instance;
    }

    public void init(Context context){
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mFusedLocationListener = new FusedLocationListener(context);
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                location = ((FusedLocationListener)mFusedLocationListener).getLocation();
            }
        }, 0, LOCATION_UPDATE_INTERVAL);
    }

    public Location getLocation() {
        return location;
    }
}

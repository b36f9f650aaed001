package com.alvivo.speedtest;

import android.app.Application;
import android.content.pm.PackageManager;

import com.alvivo.speedtest.rf.AndroidReferenceInfo;
import com.alvivo.speedtest.rf.RFCollector;

import io.realm.Realm;

/**
 * The application object: holds the RF collector and reference info shared by the screens and the
 * service, and the log helpers used across the app.
 */
public class App extends Application {
    public static final String TAG = "XCAL.SpeedTest";
    public static final String Name = TAG;
    /**
     * The versionName, written into the RF log summary.
     */
    public static String version = "";

    /**
     * Created here on the main thread, as its phone state listener needs a Looper; MainService
     * calls init().
     */
    public RFCollector rfCollector;
    public AndroidReferenceInfo androidReferenceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the package lookup fails, version keeps its empty default.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The server list store (RealmServerInfoList) keeps its file in the app's files folder.
        Realm.init(this);
        rfCollector = new RFCollector(this);
        androidReferenceInfo = new AndroidReferenceInfo();
    }

    /**
     * The name of the calling method, used as a log prefix.
     */
    public static String Function() {
        // Index 1 is the caller of Function(); index 0 is Function() itself.
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}

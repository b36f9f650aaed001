/*
 * Holds process-wide test scheduling settings in a lazily created singleton. getServerList fills
 * its server list from JSON, and findHostByAddress and makeClosestTarget read that list.
 * makeClosestTarget flattens every non-null server into one closesttarget test description.
 */
package com.alvivo.speedtest.activation;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.dm.autocall.xcalspeedtest.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleConfig {
    private static final String TAG = ScheduleConfig.class.getSimpleName();

    private static ScheduleConfig mInstance;
    /**
     * Synchronized so concurrent first calls cannot build two instances; later calls return the
     * same object.
     */
    public static synchronized ScheduleConfig getInstance() {
        if(mInstance == null)
        {
            mInstance = new ScheduleConfig();
        }

        return mInstance;
    }

    public List<ServerInfo> hosts = new ArrayList<>();

    public String findHostByAddress(String address) {
        if (address == null) {
            return null;
        }
        for (ServerInfo item : hosts) {
            if (item.realmGet$address().equalsIgnoreCase(address))
                return item.realmGet$name();
        }

        return address;
    }

    public static String mBestServer;
    public boolean backgroundTest = true;

    private int mRepeatCount = 0;
    private int mRepeatIdle = 0;

    public void getServerList(JSONArray servers) {
        // Writes to the singleton's list rather than this instance's, clearing it first so each
        // call replaces the whole list.
        ScheduleConfig config = getInstance();
        config.hosts.clear();

        for (int i = 0; i < servers.length(); i++) {
            try {
                // An element that is not a JSON object, or that fails to parse, is skipped and the
                // loop goes on.
                JSONObject jsonServer = servers.getJSONObject(i);
                config.hosts.add(ServerInfo.parseJSON(jsonServer));
            } catch (JSONException e) {
            }
        }
    }

    public TestDescription makeClosestTarget() {
        TestDescription td = new TestDescription();
        td.type = "closesttarget";
        td.displayName = "ClosestTarget";

        td.params = new ArrayList<>();

        Log.d(TAG, "Server info list : " + hosts.size());

        for (ServerInfo info : hosts) {
            if (info == null) continue;

            // Params are added per server in the order target, port, latency_port, speedtest_port,
            // so two servers give eight params. Port carries the latency port value. An empty list
            // gives no params.
            td.params.add(new Param("target", info.realmGet$address()));
            td.params.add(new Param("port", info.realmGet$latencyPort()));
            td.params.add(new Param("latency_port", info.realmGet$latencyPort()));
            td.params.add(new Param("speedtest_port", info.realmGet$speedTestPort()));
        }

        return td;
    }
}

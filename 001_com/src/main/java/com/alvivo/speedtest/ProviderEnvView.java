/*
 * Shows the selected test server's name and location, and hides the change-server control while a
 * test runs. At construction it copies the Realm entry flagged as selected into the
 * CollectDeviceInfo singleton. A 500 ms polling Runnable then renders whatever bestTarget and
 * bestAddress hold there, so changes made elsewhere appear within one tick. Clicks on the
 * change-server area are forwarded to an OnChangeServerClickListener.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.speedtest.activation.CollectDeviceInfo;
import com.alvivo.speedtest.service.MainService;

import java.util.List;
import java.util.stream.Collectors;

import lib.dm.autocall.xcalspeedtest.ServerInfo;
import lib.dm.autocall.xcalspeedtest.realm.RealmServerInfoList;

public class ProviderEnvView extends LinearLayout {
    private Handler refreshViewHandler = new Handler();

    public TextView tv_location;
    public TextView tv_testserver;
    private String TAG = ProviderEnvView.class.getSimpleName();

    /**
     * Invoked directly by the change-server click handler set up in the constructor.
     */
    OnChangeServerClickListener listener;

    public TextView tv_changetestserver;
    public LinearLayout layoutChangeServer;
    public ProviderEnvView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_provider_env, this, true);
        tv_testserver = findViewById(R.id.tvTestServer);
        tv_location = findViewById(R.id.tvLocaion);
        tv_changetestserver = findViewById(R.id.tvChangeTestServer);
        layoutChangeServer = findViewById(R.id.layout_change_server);

        // Posted before loadCurrentTargetServerInfo runs, but the first run happens on a later
        // looper turn, after the constructor has stored the selected server.
        if(refreshViewHandler != null){
            refreshViewHandler.post(refreshViewRunnable);
        }

        findViewById(R.id.layout_change_server).setOnClickListener(v -> {
           listener.onClick();
        });

        loadCurrentTargetServerInfo();
    }

    private Runnable refreshViewRunnable = new Runnable() {
        public void run() {
            String serverName = CollectDeviceInfo.getInstance().bestTarget;
            Log.d(TAG, App.Function() + ",run MainService  bestTarget " + serverName + ", " + CollectDeviceInfo.getInstance().bestAddress + ", " + MainService.Type.getTestType());
            if(serverName != null && !serverName.equals("")) {

                // Names of the form name_location are split, so "alpha_beta_gamma" shows "alpha"
                // as the server and "beta" as the location, and the rest is dropped.
                if(serverName.contains("_")){
                    String[] spilt = serverName.split("_");
                    tv_testserver.setText(spilt[0]);
                    tv_location.setText(spilt[1]);
                }else {
                    tv_testserver.setText(serverName);

                    // Without an underscore, the location field shows the stored address in Manual
                    // mode and "N/A" otherwise.
                    if (MainService.Type.getTestType() == MainService.TestType.Manual) {
                        tv_location.setText(CollectDeviceInfo.getInstance().bestAddress);
                    } else {
                        tv_location.setText("N/A");
                    }
                }
            }else{
                // A null or empty bestTarget means no server has been chosen yet, and the view
                // shows automatic selection instead.
                tv_testserver.setText("Server Info");
                tv_location.setText("Automatically");
            }

            refreshViewHandler.postDelayed(refreshViewRunnable, 500L);
        }
    };

    private void loadCurrentTargetServerInfo(){
        // Only Realm rows with seletecd == 1 are kept. If several match, the first in list order
        // wins; if none match, the singleton is left untouched.
        List<ServerInfo> list = new RealmServerInfoList()
                .readDataList().stream()
                .filter(it-> it.realmGet$seletecd() == 1)
                .collect(Collectors.toList());

            if (!list.isEmpty()) {
                ServerInfo serverInfo = list.get(0);
                CollectDeviceInfo.getInstance().bestTarget = serverInfo.realmGet$name();
                CollectDeviceInfo.getInstance().bestAddress = serverInfo.realmGet$address();
                // Ports are stored as strings, so Integer.parseInt throws NumberFormatException if
                // one is not a decimal integer.
                CollectDeviceInfo.getInstance().latencyPort = Integer.parseInt(serverInfo.realmGet$latencyPort());
                CollectDeviceInfo.getInstance().speedTestPort = Integer.parseInt(serverInfo.realmGet$speedTestPort());
            }
    }

    public void onTestStarted(){
        // INVISIBLE keeps the control's space, so the layout does not shift when a test starts or
        // ends.
        layoutChangeServer.setVisibility(INVISIBLE);
    }

    public void onTestEnd(){
        layoutChangeServer.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshViewHandler.removeCallbacks(refreshViewRunnable);
        refreshViewHandler.post(refreshViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        refreshViewHandler.removeCallbacks(refreshViewRunnable);
        super.onDetachedFromWindow();
    }

    interface OnChangeServerClickListener{
        void onClick();
    }
}

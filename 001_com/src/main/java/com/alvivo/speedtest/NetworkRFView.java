/*
 * Shows radio measurements for the current connection, driven by the app-wide RFCollector rather
 * than by polling. Each collector update is posted to the UI thread and dispatched on
 * getNetworkType to one of four painters: Wi-Fi, LTE, NR, or a 3G fallback. The mobile painters
 * share six title/value cells in two rows and relabel them for each technology. Wi-Fi uses its own
 * panel, and each painter toggles which panel is visible.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.speedtest.rf.RFCollector;

public class NetworkRFView extends LinearLayout {
    public Context mContext;

    // Mobile
    private LinearLayout layouyt1st;
    private LinearLayout layoutMobile;
    /**
     * Titles and values are set in pairs by each painter; LTE fills all six, while 3G and NR fill
     * only the fourth to sixth.
     */
    private TextView tv1Title;
    private TextView tv1Value;
    private TextView tv2Title;
    private TextView tv2Value;
    private TextView tv3Title;
    private TextView tv3Value;
    private LinearLayout layout2nd;
    private TextView tv4Title;
    private TextView tv4Value;
    private TextView tv5Title;
    private TextView tv5Value;
    private TextView tv6Title;
    private TextView tv6Value;

    // Wifi
    private LinearLayout layoutWifi;
    private TextView tvWifiSsid;
    private TextView tvWifiRssi;
    private TextView tvWifiFreq;
    private TextView tvWifiLinkSpeed;

    /**
     * Taken from the App instance, so the view shows data gathered outside it.
     */
    private RFCollector collector;

    public NetworkRFView(Context context) {
        super(context);
        mContext = context;

        final View view = LayoutInflater.from(context).inflate(R.layout.view_network_rf, this, true);

        layoutMobile = view.findViewById(R.id.layout_mobile_network);
        layoutWifi = view.findViewById(R.id.layout_wifi_network);

        tv1Title = view.findViewById(R.id.tv_1st_title);
        tv2Title = view.findViewById(R.id.tv_2nd_title);
        tv3Title = view.findViewById(R.id.tv_3rd_title);
        tv4Title = view.findViewById(R.id.tv_4th_title);
        tv5Title = view.findViewById(R.id.tv_5th_title);
        tv6Title = view.findViewById(R.id.tv_6th_title);

        tv1Value = view.findViewById(R.id.tv_1st_item);
        tv2Value = view.findViewById(R.id.tv_2nd_item);
        tv3Value = view.findViewById(R.id.tv_3rd_item);
        tv4Value = view.findViewById(R.id.tv_4th_item);
        tv5Value = view.findViewById(R.id.tv_5th_item);
        tv6Value = view.findViewById(R.id.tv_6th_item);

        layouyt1st = view.findViewById(R.id.layout_1st);
        layout2nd = view.findViewById(R.id.layout_2nd);

        tvWifiSsid = view.findViewById(R.id.tv_wifi_ssid);
        tvWifiRssi = view.findViewById(R.id.tv_wifi_rssi);
        tvWifiFreq = view.findViewById(R.id.tv_wifi_freq);
        tvWifiLinkSpeed = view.findViewById(R.id.tv_wifi_link_speed);

        // The cast requires the application object to be App.
        collector = ((App) context.getApplicationContext()).rfCollector;
        collector.setOnUpdateListener(new RFCollector.OnUpdateListener() {
            @Override
            public void onUpdate() {
                // onUpdate may arrive off the UI thread; view.post defers the painting to the
                // view's UI thread, where widget changes are allowed.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // 13 and 20 are TelephonyManager's LTE and NR type values, and -1 selects
                        // Wi-Fi; every other value, including 3G and unknown types, falls to
                        // update3G.
                        switch(collector.getNetworkType()) {
                            case -1:
                                updateWifi();
                                break;
                            case 13:
                                updateLTE();
                                break;
                            case 20:
                                updateNR();
                                break;
                            default:
                                update3G();
                        }
                    }
                });
            }
        });
    }

    private void update3G() {
        // INVISIBLE rather than GONE hides the unused first row but keeps its space in the layout.
        layouyt1st.setVisibility(INVISIBLE);
        layout2nd.setVisibility(VISIBLE);

        layoutMobile.setVisibility(VISIBLE);
        // The mobile and Wi-Fi panels are exclusive: each painter shows one and sets the other
        // GONE.
        layoutWifi.setVisibility(GONE);

        tv4Title.setText("UARFCN");
        // A value of -9999 from the collector is shown as "-"; any other value is printed as a
        // plain integer, so 10700 becomes "10700".
        tv4Value.setText(collector.getData().getMWcdmaUARFCN() == -9999 ? "-" : String.format("%d", collector.getData().getMWcdmaUARFCN()));
        tv5Title.setText("PSC");
        tv5Value.setText(collector.getData().getMWcdmaPSC() == -9999 ? "-" : String.format("%d", collector.getData().getMWcdmaPSC()));
        tv6Title.setText("RSCP");
        tv6Value.setText(collector.getData().getMWcdmaRSCP() == -9999 ? "-" : String.format("%d", collector.getData().getMWcdmaRSCP()));
    }

    private void updateLTE() {
        // Only LTE shows both rows, pairing Band, EARFCN and PCI with RSRP, RSRQ and SINR.
        layouyt1st.setVisibility(VISIBLE);
        layout2nd.setVisibility(VISIBLE);

        layoutMobile.setVisibility(VISIBLE);
        layoutWifi.setVisibility(GONE);

        tv1Title.setText("Band");
        tv1Value.setText(collector.getData().getBand() == -9999 ? "-" : String.format("%d", collector.getData().getBand()));
        tv2Title.setText("EARFCN");
        tv2Value.setText(collector.getData().getEarFCN() == -9999 ? "-" : String.format("%d", collector.getData().getEarFCN()));
        tv3Title.setText("PCI");
        tv3Value.setText(collector.getData().getPci() == -9999 ? "-" : String.format("%d", collector.getData().getPci()));
        tv4Title.setText("RSRP");
        tv4Value.setText(collector.getData().getLteRSRP() == -9999 ? "-" : String.format("%d", collector.getData().getLteRSRP()));
        tv5Title.setText("RSRQ");
        tv5Value.setText(collector.getData().getLteRSRQ() == -9999 ? "-" : String.format("%d", collector.getData().getLteRSRQ()));
        tv6Title.setText("SINR");
        tv6Value.setText(collector.getData().getLteSNR() == -9999 ? "-" : String.format("%d", collector.getData().getLteSNR()));
    }

    private void updateNR() {
        // NR reuses the second row for the SS measurements and hides the first row, as update3G
        // does.
        layouyt1st.setVisibility(INVISIBLE);
        layout2nd.setVisibility(VISIBLE);

        layoutMobile.setVisibility(VISIBLE);
        layoutWifi.setVisibility(GONE);

        tv4Title.setText("SS-RSRP");
        tv4Value.setText(collector.getData().getSsRsrp() == -9999 ? "-" : String.format("%d", collector.getData().getSsRsrp()));
        tv5Title.setText("SS-RSRQ");
        tv5Value.setText(collector.getData().getSsRsrq() == -9999 ? "-" : String.format("%d", collector.getData().getSsRsrq()));
        tv6Title.setText("SS-SINR");
        tv6Value.setText(collector.getData().getSsSinr() == -9999 ? "-" : String.format("%d", collector.getData().getSsSinr()));
    }

    private void updateWifi() {
        // Unlike the mobile painters, this one does not check the Wi-Fi values for -9999 and
        // prints them as returned.
        layoutMobile.setVisibility(GONE);
        layoutWifi.setVisibility(VISIBLE);

        tvWifiSsid.setText(collector.getWifiSsid());
        tvWifiRssi.setText(String.format("%d", collector.getWifiRssi()));
        tvWifiFreq.setText(String.format("%d", collector.getWifiFreq()));
        tvWifiLinkSpeed.setText(String.format("%d", collector.getWifiLinkSpeed()));
    }
}

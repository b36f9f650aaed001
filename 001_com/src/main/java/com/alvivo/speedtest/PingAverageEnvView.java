/*
 * Inflates a panel with jitter and packet-loss text fields and exposes them publicly so other code
 * can fill them.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PingAverageEnvView extends LinearLayout {
    public TextView tv_loss;
    public TextView tv_jitter;
    public PingAverageEnvView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_ping_average_env, this, true);
        tv_jitter = findViewById(R.id.tvJitter);
        tv_loss = findViewById(R.id.tvLoss);

        // Initial values shown until other code sets these fields.
        tv_jitter.setText("0.0");
        tv_loss.setText("0");
    }
}

/*
 * Inflates view_http_average_env into this LinearLayout. It exposes the download, upload and ping
 * text views as public fields for callers to update, and each starts at 0.0.
 */
package com.alvivo.speedtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HttpAverageEnvView extends LinearLayout {
    public TextView tv_download;
    public TextView tv_upload;
    public TextView tv_ping;

    public HttpAverageEnvView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_http_average_env, this, true);

        tv_download = findViewById(R.id.tvDownload);
        tv_upload = findViewById(R.id.tvUpload);
        tv_ping = findViewById(R.id.tvPing);

        tv_download.setText("0.0");
        tv_upload.setText("0.0");
        tv_ping.setText("0.0");
    }
}

/*
 * Binds the fragment_detail_result layout to typed view references. Either inflate variant
 * inflates the layout and hands its root to bind. bind looks up eighteen child views by id in a
 * fixed order and stores them, with the root, in the public final fields of a new instance.
 * Callers then read those fields directly, and getRoot returns the ScrollView that was bound. If
 * any required view is absent, bind throws instead of returning a partly filled binding.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;
import com.ixvevio.charting.visuals.IxveVioSurface;

/**
 * Once construction succeeds, every public field is non-null, because bind calls the constructor
 * only after all eighteen lookups have returned a view.
 */
public final class FragmentDetailResultBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final IxveVioSurface chartDownload;

  @NonNull
  public final IxveVioSurface chartUpload;

  @NonNull
  public final LinearLayout fullscreenContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNetworkType;

  @NonNull
  public final ImageView ivTrash;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDlAvgThp;

  @NonNull
  public final TextView tvDlTotalbytes;

  @NonNull
  public final TextView tvLocaion;

  @NonNull
  public final TextView tvNetworkName;

  @NonNull
  public final TextView tvPingJitter;

  @NonNull
  public final TextView tvPingLoss;

  @NonNull
  public final TextView tvPingRtt;

  @NonNull
  public final TextView tvResultDate;

  @NonNull
  public final TextView tvTestServer;

  @NonNull
  public final TextView tvUlAvgThp;

  @NonNull
  public final TextView tvUlTotalbytes;

  /**
   * The constructor is private, so instances come only from bind, which checks every view first;
   * the constructor itself stores its arguments without checking them.
   */
  private FragmentDetailResultBinding(@NonNull ScrollView rootView,
      @NonNull IxveVioSurface chartDownload, @NonNull IxveVioSurface chartUpload,
      @NonNull LinearLayout fullscreenContent, @NonNull ImageView ivBack,
      @NonNull ImageView ivNetworkType, @NonNull ImageView ivTrash,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDlAvgThp,
      @NonNull TextView tvDlTotalbytes, @NonNull TextView tvLocaion,
      @NonNull TextView tvNetworkName, @NonNull TextView tvPingJitter,
      @NonNull TextView tvPingLoss, @NonNull TextView tvPingRtt, @NonNull TextView tvResultDate,
      @NonNull TextView tvTestServer, @NonNull TextView tvUlAvgThp,
      @NonNull TextView tvUlTotalbytes) {
    this.rootView = rootView;
    this.chartDownload = chartDownload;
    this.chartUpload = chartUpload;
    this.fullscreenContent = fullscreenContent;
    this.ivBack = ivBack;
    this.ivNetworkType = ivNetworkType;
    this.ivTrash = ivTrash;
    this.tvDeviceName = tvDeviceName;
    this.tvDlAvgThp = tvDlAvgThp;
    this.tvDlTotalbytes = tvDlTotalbytes;
    this.tvLocaion = tvLocaion;
    this.tvNetworkName = tvNetworkName;
    this.tvPingJitter = tvPingJitter;
    this.tvPingLoss = tvPingLoss;
    this.tvPingRtt = tvPingRtt;
    this.tvResultDate = tvResultDate;
    this.tvTestServer = tvTestServer;
    this.tvUlAvgThp = tvUlAvgThp;
    this.tvUlTotalbytes = tvUlTotalbytes;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root passed to bind, not a fresh inflation, so repeated calls give the same view
    // object.
    return rootView;
  }

  @NonNull
  public static FragmentDetailResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached; the caller must add getRoot to
    // a view hierarchy itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so that the parent only supplies layout parameters and the layout's own
    // root is returned, not the parent; attaching, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_detail_result, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to the parent when attachToParent was
    // true.
    return bind(root);
  }

  @NonNull
  public static FragmentDetailResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so after a break id names exactly the missing
    // view, and all eighteen checks share one error path. Example: if tv_ping_loss is absent, the
    // first twelve lookups succeed, the thirteenth breaks out with id = R.id.tv_ping_loss, and the
    // later ids are never looked up.
    missingId: {
      id = R.id.chart_download;
      // findViewById searches rootView and its descendants; assigning the result to IxveVioSurface
      // throws ClassCastException if the view with this id has another type.
      IxveVioSurface chartDownload = rootView.findViewById(id);
      if (chartDownload == null) {
        break missingId;
      }

      id = R.id.chart_upload;
      IxveVioSurface chartUpload = rootView.findViewById(id);
      if (chartUpload == null) {
        break missingId;
      }

      id = R.id.fullscreen_content;
      LinearLayout fullscreenContent = rootView.findViewById(id);
      if (fullscreenContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivNetworkType;
      ImageView ivNetworkType = rootView.findViewById(id);
      if (ivNetworkType == null) {
        break missingId;
      }

      id = R.id.iv_trash;
      ImageView ivTrash = rootView.findViewById(id);
      if (ivTrash == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_dl_avg_thp;
      TextView tvDlAvgThp = rootView.findViewById(id);
      if (tvDlAvgThp == null) {
        break missingId;
      }

      id = R.id.tv_dl_totalbytes;
      TextView tvDlTotalbytes = rootView.findViewById(id);
      if (tvDlTotalbytes == null) {
        break missingId;
      }

      // The lookup uses the id tvLocaion exactly as it is declared in R.
      id = R.id.tvLocaion;
      TextView tvLocaion = rootView.findViewById(id);
      if (tvLocaion == null) {
        break missingId;
      }

      id = R.id.tvNetworkName;
      TextView tvNetworkName = rootView.findViewById(id);
      if (tvNetworkName == null) {
        break missingId;
      }

      id = R.id.tv_ping_jitter;
      TextView tvPingJitter = rootView.findViewById(id);
      if (tvPingJitter == null) {
        break missingId;
      }

      id = R.id.tv_ping_loss;
      TextView tvPingLoss = rootView.findViewById(id);
      if (tvPingLoss == null) {
        break missingId;
      }

      id = R.id.tv_ping_rtt;
      TextView tvPingRtt = rootView.findViewById(id);
      if (tvPingRtt == null) {
        break missingId;
      }

      id = R.id.tv_result_date;
      TextView tvResultDate = rootView.findViewById(id);
      if (tvResultDate == null) {
        break missingId;
      }

      id = R.id.tvTestServer;
      TextView tvTestServer = rootView.findViewById(id);
      if (tvTestServer == null) {
        break missingId;
      }

      id = R.id.tv_ul_avg_thp;
      TextView tvUlAvgThp = rootView.findViewById(id);
      if (tvUlAvgThp == null) {
        break missingId;
      }

      id = R.id.tv_ul_totalbytes;
      TextView tvUlTotalbytes = rootView.findViewById(id);
      if (tvUlTotalbytes == null) {
        break missingId;
      }

      // The cast requires the bound root itself to be a ScrollView; any other root type throws
      // ClassCastException here, even when every child was found.
      return new FragmentDetailResultBinding((ScrollView) rootView, chartDownload, chartUpload,
          fullscreenContent, ivBack, ivNetworkType, ivTrash, tvDeviceName, tvDlAvgThp,
          tvDlTotalbytes, tvLocaion, tvNetworkName, tvPingJitter, tvPingLoss, tvPingRtt,
          tvResultDate, tvTestServer, tvUlAvgThp, tvUlTotalbytes);
    }
    // This is reached only through a break. getResourceName turns the stored numeric id into its
    // package:type/entry name so that the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so a binding with a null field never exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

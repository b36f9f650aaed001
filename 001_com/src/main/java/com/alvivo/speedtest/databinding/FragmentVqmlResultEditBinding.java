/*
 * Binds the fragment_vqml_result_edit layout, whose root is a LinearLayout, to typed references:
 * one IxveVioSurface, three ImageViews and ten TextViews. Callers read these views as final fields
 * instead of repeating lookups. Both inflate overloads end in bind. bind looks up every required
 * id under the given root and either returns a fully populated binding or throws. The fields are
 * set once and never refreshed, so a child that is later replaced in the hierarchy is not seen
 * through this binding.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;
import com.ixvevio.charting.visuals.IxveVioSurface;

public final class FragmentVqmlResultEditBinding implements ViewBinding {
  /**
   * This is the view that bind received, cast to LinearLayout. getRoot returns this same instance,
   * so attaching it places every view these fields point to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Whenever a binding exists, every public view field is non-null, because bind throws before the
   * constructor runs if any lookup fails.
   */
  @NonNull
  public final IxveVioSurface chartMosScore;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNetworkType;

  @NonNull
  public final ImageView ivTrash;

  @NonNull
  public final TextView tvBufferedRate;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLoadedRate;

  @NonNull
  public final TextView tvMosAvg;

  @NonNull
  public final TextView tvNetworkName;

  @NonNull
  public final TextView tvRebufferingTime;

  @NonNull
  public final TextView tvReproductionStart;

  @NonNull
  public final TextView tvResultDate;

  @NonNull
  public final TextView tvServiceAccessTime;

  @NonNull
  public final TextView tvVideoQuality;

  /**
   * The constructor is private, so bind is the only way to get an instance. Many parameters share
   * the TextView type, so swapping two arguments would still compile but would bind the wrong
   * views.
   */
  private FragmentVqmlResultEditBinding(@NonNull LinearLayout rootView,
      @NonNull IxveVioSurface chartMosScore, @NonNull ImageView ivBack,
      @NonNull ImageView ivNetworkType, @NonNull ImageView ivTrash, @NonNull TextView tvBufferedRate,
      @NonNull TextView tvDeviceName, @NonNull TextView tvLoadedRate, @NonNull TextView tvMosAvg,
      @NonNull TextView tvNetworkName, @NonNull TextView tvRebufferingTime,
      @NonNull TextView tvReproductionStart, @NonNull TextView tvResultDate,
      @NonNull TextView tvServiceAccessTime, @NonNull TextView tvVideoQuality) {
    this.rootView = rootView;
    this.chartMosScore = chartMosScore;
    this.ivBack = ivBack;
    this.ivNetworkType = ivNetworkType;
    this.ivTrash = ivTrash;
    this.tvBufferedRate = tvBufferedRate;
    this.tvDeviceName = tvDeviceName;
    this.tvLoadedRate = tvLoadedRate;
    this.tvMosAvg = tvMosAvg;
    this.tvNetworkName = tvNetworkName;
    this.tvRebufferingTime = tvRebufferingTime;
    this.tvReproductionStart = tvReproductionStart;
    this.tvResultDate = tvResultDate;
    this.tvServiceAccessTime = tvServiceAccessTime;
    this.tvVideoQuality = tvVideoQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This passes a null parent and no attach. The root's XML layout params are then not applied
   * against any container, and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentVqmlResultEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVqmlResultEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns this layout's root rather than the
    // parent, and bind gets the right view. A non-null parent is still used to build matching
    // layout params.
    View root = inflater.inflate(R.layout.fragment_vqml_result_edit, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so when several ids are missing the error names only the first.
   * For example, if chart_mos_score is found but iv_back is absent, id holds R.id.iv_back and the
   * remaining twelve views are never searched.
   */
  @NonNull
  public static FragmentVqmlResultEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.chart_mos_score;
      IxveVioSurface chartMosScore = rootView.findViewById(id);
      if (chartMosScore == null) {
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

      id = R.id.tvBuffered_rate;
      TextView tvBufferedRate = rootView.findViewById(id);
      if (tvBufferedRate == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvLoaded_rate;
      TextView tvLoadedRate = rootView.findViewById(id);
      if (tvLoadedRate == null) {
        break missingId;
      }

      id = R.id.tv_mos_avg;
      TextView tvMosAvg = rootView.findViewById(id);
      if (tvMosAvg == null) {
        break missingId;
      }

      id = R.id.tvNetworkName;
      TextView tvNetworkName = rootView.findViewById(id);
      if (tvNetworkName == null) {
        break missingId;
      }

      id = R.id.tvRebuffering_Time;
      TextView tvRebufferingTime = rootView.findViewById(id);
      if (tvRebufferingTime == null) {
        break missingId;
      }

      id = R.id.tvReproduction_Start;
      TextView tvReproductionStart = rootView.findViewById(id);
      if (tvReproductionStart == null) {
        break missingId;
      }

      id = R.id.tv_result_date;
      TextView tvResultDate = rootView.findViewById(id);
      if (tvResultDate == null) {
        break missingId;
      }

      id = R.id.tvService_AccessTime;
      TextView tvServiceAccessTime = rootView.findViewById(id);
      if (tvServiceAccessTime == null) {
        break missingId;
      }

      id = R.id.tvVideo_Quality;
      TextView tvVideoQuality = rootView.findViewById(id);
      if (tvVideoQuality == null) {
        break missingId;
      }

      // The cast assumes the root view itself is a LinearLayout. A root of another type throws
      // ClassCastException here, even after all fourteen child lookups have succeeded.
      return new FragmentVqmlResultEditBinding((LinearLayout) rootView, chartMosScore, ivBack,
          ivNetworkType, ivTrash, tvBufferedRate, tvDeviceName, tvLoadedRate, tvMosAvg,
          tvNetworkName, tvRebufferingTime, tvReproductionStart, tvResultDate, tvServiceAccessTime,
          tvVideoQuality);
    }
    // This is reached only when a lookup returned null. getResourceName turns the numeric id into
    // its package:type/name form, so the failure names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

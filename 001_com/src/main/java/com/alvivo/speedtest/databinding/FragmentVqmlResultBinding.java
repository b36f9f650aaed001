/*
 * Binds the fragment_vqml_result layout. bind finds eight children by id under a LinearLayout
 * root, an IxveVioSurface chart plus several TextViews and ImageViews, and stores them in the
 * public final fields of a new instance. Both inflate variants create the view tree and end in
 * bind. Callers read the fields directly and get the root back from getRoot. Any missing child
 * stops bind with a NullPointerException naming it.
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

/**
 * Ids such as iv_back, ivNetworkType, iv_trash and tv_result_date also appear in other bindings.
 * Each binding resolves them only inside its own root, so equal ids in different layouts do not
 * clash.
 */
public final class FragmentVqmlResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxveVioSurface chartMosScore;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNetworkType;

  @NonNull
  public final ImageView ivTrash;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMosAvg;

  @NonNull
  public final TextView tvNetworkName;

  @NonNull
  public final TextView tvResultDate;

  /**
   * The constructor is private, so instances come only from bind, after all eight lookups have
   * succeeded.
   */
  private FragmentVqmlResultBinding(@NonNull LinearLayout rootView,
      @NonNull IxveVioSurface chartMosScore, @NonNull ImageView ivBack,
      @NonNull ImageView ivNetworkType, @NonNull ImageView ivTrash, @NonNull TextView tvDeviceName,
      @NonNull TextView tvMosAvg, @NonNull TextView tvNetworkName,
      @NonNull TextView tvResultDate) {
    this.rootView = rootView;
    this.chartMosScore = chartMosScore;
    this.ivBack = ivBack;
    this.ivNetworkType = ivNetworkType;
    this.ivTrash = ivTrash;
    this.tvDeviceName = tvDeviceName;
    this.tvMosAvg = tvMosAvg;
    this.tvNetworkName = tvNetworkName;
    this.tvResultDate = tvResultDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVqmlResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVqmlResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the layout root as the result; a non-null parent only provides layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_vqml_result, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVqmlResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if tv_mos_avg is missing, the first five lookups succeed, the sixth breaks out with
    // id = R.id.tv_mos_avg, and the remaining two ids are never looked up.
    missingId: {
      id = R.id.chart_mos_score;
      // The view at this id must be a IxveVioSurface. If it is a different type, the assignment
      // fails with ClassCastException.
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

      id = R.id.tvDeviceName;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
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

      id = R.id.tv_result_date;
      TextView tvResultDate = rootView.findViewById(id);
      if (tvResultDate == null) {
        break missingId;
      }

      // Because of the root cast, bind fails with ClassCastException when given anything but a
      // LinearLayout.
      return new FragmentVqmlResultBinding((LinearLayout) rootView, chartMosScore, ivBack,
          ivNetworkType, ivTrash, tvDeviceName, tvMosAvg, tvNetworkName, tvResultDate);
    }
    // Runs only after a break and maps the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

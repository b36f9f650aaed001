/*
 * Binds the activity_main layout: either inflate path produces a view tree and passes it to bind.
 * bind fetches eleven required children (three LinearLayouts, four ImageViews, a FrameLayout and
 * three TextViews) and fixes them, with the root, in final fields. The resulting object only holds
 * references and adds no listeners or other state. If the layout lacks any of those ids, bind
 * throws instead of returning, so code using the fields can rely on them being non-null.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ibtnResult;

  @NonNull
  public final LinearLayout ibtnSpeed;

  @NonNull
  public final LinearLayout ibtnVideo;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final ImageView ivStop;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvVideo;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout ibtnResult,
      @NonNull LinearLayout ibtnSpeed, @NonNull LinearLayout ibtnVideo,
      @NonNull ImageView ivResult, @NonNull ImageView ivSpeed, @NonNull ImageView ivStop,
      @NonNull ImageView ivVideo, @NonNull FrameLayout mainFrame, @NonNull TextView tvResult,
      @NonNull TextView tvSpeed, @NonNull TextView tvVideo) {
    this.rootView = rootView;
    this.ibtnResult = ibtnResult;
    this.ibtnSpeed = ibtnSpeed;
    this.ibtnVideo = ibtnVideo;
    this.ivResult = ivResult;
    this.ivSpeed = ivSpeed;
    this.ivStop = ivStop;
    this.ivVideo = ivVideo;
    this.mainFrame = mainFrame;
    this.tvResult = tvResult;
    this.tvSpeed = tvSpeed;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching happens through addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the id before findViewById, so the break carries the id that failed.
    // Assigning the generic result to a typed local also casts it, so a view with the right id but
    // a different class throws ClassCastException rather than being reported as missing.
    missingId: {
      id = R.id.ibtn_result;
      LinearLayout ibtnResult = rootView.findViewById(id);
      if (ibtnResult == null) {
        break missingId;
      }

      id = R.id.ibtn_speed;
      LinearLayout ibtnSpeed = rootView.findViewById(id);
      if (ibtnSpeed == null) {
        break missingId;
      }

      id = R.id.ibtn_video;
      LinearLayout ibtnVideo = rootView.findViewById(id);
      if (ibtnVideo == null) {
        break missingId;
      }

      id = R.id.iv_result;
      ImageView ivResult = rootView.findViewById(id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.iv_speed;
      ImageView ivSpeed = rootView.findViewById(id);
      if (ivSpeed == null) {
        break missingId;
      }

      id = R.id.iv_stop;
      ImageView ivStop = rootView.findViewById(id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = rootView.findViewById(id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.mainFrame;
      FrameLayout mainFrame = rootView.findViewById(id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = rootView.findViewById(id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = rootView.findViewById(id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_video;
      TextView tvVideo = rootView.findViewById(id);
      if (tvVideo == null) {
        break missingId;
      }

      // All eleven lookups succeeded, and rootView itself must be a LinearLayout for this cast to
      // pass.
      return new ActivityMainBinding((LinearLayout) rootView, ibtnResult, ibtnSpeed, ibtnVideo,
          ivResult, ivSpeed, ivStop, ivVideo, mainFrame, tvResult, tvSpeed, tvVideo);
    }
    // The NullPointerException is thrown although nothing was dereferenced. Its message carries
    // the resource name of the first id in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

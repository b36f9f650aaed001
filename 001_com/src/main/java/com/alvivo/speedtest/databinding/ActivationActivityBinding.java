/*
 * Wraps the activation_activity layout: inflate builds the view tree and hands its root to bind,
 * which looks up sixteen required child views by id and stores them with the root in public final
 * fields. Callers either inflate a fresh tree or call bind on one that already exists, and both
 * paths end in the same private constructor, so every field is set once and never changes. If a
 * child is missing, construction stops with a NullPointerException naming the first id that was
 * not found, so a half-filled binding is never returned.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

public final class ActivationActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImageView03;

  @NonNull
  public final TextView TextView01;

  @NonNull
  public final TextView TextView02;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final TextView TextView05;

  @NonNull
  public final TextView TextView06;

  @NonNull
  public final TextView TextView08;

  @NonNull
  public final ImageView activatingComplete;

  @NonNull
  public final ProgressBar activatingProgress;

  @NonNull
  public final ProgressBar activationProgress;

  @NonNull
  public final TextView besttime;

  @NonNull
  public final TextView currentbest;

  @NonNull
  public final ImageView downloadComplete;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView serverStatus;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Only bind calls this, and only after every argument was found, so the non-null annotations
   * hold for every field.
   */
  private ActivationActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ImageView03, @NonNull TextView TextView01, @NonNull TextView TextView02,
      @NonNull TextView TextView03, @NonNull TextView TextView05, @NonNull TextView TextView06,
      @NonNull TextView TextView08, @NonNull ImageView activatingComplete,
      @NonNull ProgressBar activatingProgress, @NonNull ProgressBar activationProgress,
      @NonNull TextView besttime, @NonNull TextView currentbest, @NonNull ImageView downloadComplete,
      @NonNull ProgressBar downloadProgress, @NonNull TextView serverStatus,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.ImageView03 = ImageView03;
    this.TextView01 = TextView01;
    this.TextView02 = TextView02;
    this.TextView03 = TextView03;
    this.TextView05 = TextView05;
    this.TextView06 = TextView06;
    this.TextView08 = TextView08;
    this.activatingComplete = activatingComplete;
    this.activatingProgress = activatingProgress;
    this.activationProgress = activationProgress;
    this.besttime = besttime;
    this.currentbest = currentbest;
    this.downloadComplete = downloadComplete;
    this.downloadProgress = downloadProgress;
    this.serverStatus = serverStatus;
    this.titleLayout = titleLayout;
  }

  /**
   * Returns the same view that bind was given, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container supplies layout params and the root is left
   * detached.
   */
  @NonNull
  public static ActivationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the root is added to parent below instead. When
   * attachToParent is true, parent must be non-null or addView throws. Passing a parent still lets
   * inflation build layout params that match it.
   */
  @NonNull
  public static ActivationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activation_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so when a view is absent the break leaves id
    // holding exactly that missing id. Lookups run in declaration order and stop at the first
    // miss: if both TextView02 and besttime were absent, only TextView02 would be reported.
    missingId: {
      id = R.id.ImageView03;
      ImageView ImageView03 = rootView.findViewById(id);
      if (ImageView03 == null) {
        break missingId;
      }

      id = R.id.TextView01;
      TextView TextView01 = rootView.findViewById(id);
      if (TextView01 == null) {
        break missingId;
      }

      id = R.id.TextView02;
      TextView TextView02 = rootView.findViewById(id);
      if (TextView02 == null) {
        break missingId;
      }

      id = R.id.TextView03;
      TextView TextView03 = rootView.findViewById(id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.TextView05;
      TextView TextView05 = rootView.findViewById(id);
      if (TextView05 == null) {
        break missingId;
      }

      id = R.id.TextView06;
      TextView TextView06 = rootView.findViewById(id);
      if (TextView06 == null) {
        break missingId;
      }

      id = R.id.TextView08;
      TextView TextView08 = rootView.findViewById(id);
      if (TextView08 == null) {
        break missingId;
      }

      id = R.id.activating_complete;
      ImageView activatingComplete = rootView.findViewById(id);
      if (activatingComplete == null) {
        break missingId;
      }

      id = R.id.activating_progress;
      ProgressBar activatingProgress = rootView.findViewById(id);
      if (activatingProgress == null) {
        break missingId;
      }

      id = R.id.activation_progress;
      ProgressBar activationProgress = rootView.findViewById(id);
      if (activationProgress == null) {
        break missingId;
      }

      id = R.id.besttime;
      TextView besttime = rootView.findViewById(id);
      if (besttime == null) {
        break missingId;
      }

      id = R.id.currentbest;
      TextView currentbest = rootView.findViewById(id);
      if (currentbest == null) {
        break missingId;
      }

      id = R.id.download_complete;
      ImageView downloadComplete = rootView.findViewById(id);
      if (downloadComplete == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextView serverStatus = rootView.findViewById(id);
      if (serverStatus == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // This is reached only when all sixteen lookups succeed. The cast assumes the layout's root
      // element is a LinearLayout, and any other root type throws ClassCastException here.
      return new ActivationActivityBinding((LinearLayout) rootView, ImageView03, TextView01,
          TextView02, TextView03, TextView05, TextView06, TextView08, activatingComplete,
          activatingProgress, activationProgress, besttime, currentbest, downloadComplete,
          downloadProgress, serverStatus, titleLayout);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, for example
    // ending in id/TextView02, so the exception message shows which view was missing rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

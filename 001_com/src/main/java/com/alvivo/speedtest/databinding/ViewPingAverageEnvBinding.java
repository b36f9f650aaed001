/*
 * Exposes the tvJitter and tvLoss TextViews of the view_ping_average_env layout, rooted in a
 * LinearLayout, as final fields. Each inflate path hands the inflated root to bind. bind finds
 * tvJitter, then tvLoss, and throws NullPointerException naming the first one that is absent.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

public final class ViewPingAverageEnvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvJitter;

  @NonNull
  public final TextView tvLoss;

  private ViewPingAverageEnvBinding(@NonNull LinearLayout rootView, @NonNull TextView tvJitter,
      @NonNull TextView tvLoss) {
    this.rootView = rootView;
    this.tvJitter = tvJitter;
    this.tvLoss = tvLoss;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPingAverageEnvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPingAverageEnvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is this layout's root, not the
    // parent. Attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_ping_average_env, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPingAverageEnvBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.tvJitter;
      TextView tvJitter = rootView.findViewById(id);
      if (tvJitter == null) {
        break missingId;
      }

      id = R.id.tvLoss;
      TextView tvLoss = rootView.findViewById(id);
      if (tvLoss == null) {
        break missingId;
      }

      // Reached only when both TextViews were found. The cast needs the root view itself to be a
      // LinearLayout.
      return new ViewPingAverageEnvBinding((LinearLayout) rootView, tvJitter, tvLoss);
    }
    // For example, if tvJitter exists but tvLoss does not, id still holds R.id.tvLoss and the
    // message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

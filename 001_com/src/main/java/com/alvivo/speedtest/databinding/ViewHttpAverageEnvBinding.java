/*
 * Gives typed access to the three TextViews tvDownload, tvPing and tvUpload inside the
 * view_http_average_env layout, whose root is a LinearLayout. Both inflate overloads finish in
 * bind. bind resolves each id under the root in that order and either builds the binding or throws
 * NullPointerException naming the first id it could not find.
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

public final class ViewHttpAverageEnvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvPing;

  @NonNull
  public final TextView tvUpload;

  private ViewHttpAverageEnvBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDownload,
      @NonNull TextView tvPing, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.tvDownload = tvDownload;
    this.tvPing = tvPing;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHttpAverageEnvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHttpAverageEnvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root, not the parent.
    // The parent only shapes the layout params. Attaching happens explicitly next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_http_average_env, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHttpAverageEnvBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.tvDownload;
      TextView tvDownload = rootView.findViewById(id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvPing;
      TextView tvPing = rootView.findViewById(id);
      if (tvPing == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      TextView tvUpload = rootView.findViewById(id);
      if (tvUpload == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root is another type throws
      // ClassCastException even when all three TextViews exist.
      return new ViewHttpAverageEnvBinding((LinearLayout) rootView, tvDownload, tvPing, tvUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

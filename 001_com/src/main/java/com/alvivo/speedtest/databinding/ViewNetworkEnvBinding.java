/*
 * Wraps the view_network_env layout, rooted in a LinearLayout, so callers can read ivNetworkType,
 * tvDeviceName and tvNetworkName as final fields. Both inflate paths pass the inflated root to
 * bind. bind checks those three ids in that order, builds the binding only when all are found, and
 * otherwise throws NullPointerException naming the first one missing.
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

public final class ViewNetworkEnvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNetworkType;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvNetworkName;

  private ViewNetworkEnvBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNetworkType,
      @NonNull TextView tvDeviceName, @NonNull TextView tvNetworkName) {
    this.rootView = rootView;
    this.ivNetworkType = ivNetworkType;
    this.tvDeviceName = tvDeviceName;
    this.tvNetworkName = tvNetworkName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated standalone: its XML layout params are not resolved
   * against any container. The caller must attach getRoot() itself.
   */
  @NonNull
  public static ViewNetworkEnvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNetworkEnvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_network_env, parent, false);
    // Attaching is done here rather than by the inflater, so bind receives the layout's own root.
    // parent must be non-null whenever this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNetworkEnvBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivNetworkType;
      ImageView ivNetworkType = rootView.findViewById(id);
      if (ivNetworkType == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvNetworkName;
      TextView tvNetworkName = rootView.findViewById(id);
      if (tvNetworkName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast still needs the root view to be a
      // LinearLayout.
      return new ViewNetworkEnvBinding((LinearLayout) rootView, ivNetworkType, tvDeviceName,
          tvNetworkName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

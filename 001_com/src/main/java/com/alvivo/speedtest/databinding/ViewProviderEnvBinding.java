/*
 * Binds the view_provider_env layout, rooted in a LinearLayout, to one LinearLayout container and
 * three TextViews. Both inflate overloads end in bind. bind resolves layout_change_server,
 * tvChangeTestServer, tvLocaion and tvTestServer in that order. It returns a binding only when all
 * four are found, and otherwise throws NullPointerException naming the first missing id.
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

public final class ViewProviderEnvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout, so the view with id layout_change_server must be a LinearLayout, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutChangeServer;

  @NonNull
  public final TextView tvChangeTestServer;

  @NonNull
  public final TextView tvLocaion;

  @NonNull
  public final TextView tvTestServer;

  private ViewProviderEnvBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutChangeServer, @NonNull TextView tvChangeTestServer,
      @NonNull TextView tvLocaion, @NonNull TextView tvTestServer) {
    this.rootView = rootView;
    this.layoutChangeServer = layoutChangeServer;
    this.tvChangeTestServer = tvChangeTestServer;
    this.tvLocaion = tvLocaion;
    this.tvTestServer = tvTestServer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProviderEnvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProviderEnvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind. The parent only
    // contributes layout params here. It must be non-null when attachToParent is true, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.view_provider_env, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProviderEnvBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.layout_change_server;
      LinearLayout layoutChangeServer = rootView.findViewById(id);
      if (layoutChangeServer == null) {
        break missingId;
      }

      id = R.id.tvChangeTestServer;
      TextView tvChangeTestServer = rootView.findViewById(id);
      if (tvChangeTestServer == null) {
        break missingId;
      }

      id = R.id.tvLocaion;
      TextView tvLocaion = rootView.findViewById(id);
      if (tvLocaion == null) {
        break missingId;
      }

      id = R.id.tvTestServer;
      TextView tvTestServer = rootView.findViewById(id);
      if (tvTestServer == null) {
        break missingId;
      }

      // Built only when all four lookups succeed. The root must itself be a LinearLayout for this
      // cast to pass.
      return new ViewProviderEnvBinding((LinearLayout) rootView, layoutChangeServer,
          tvChangeTestServer, tvLocaion, tvTestServer);
    }
    // getResourceName turns the stored id into its readable package:type/name form, so the message
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the two text views of one server list row and to the row's root. The
 * inflate overloads inflate the layout, attach it only on request and hand the root to bind. In
 * bind the root doubles as layoutServerListItem, so only the two text views are looked up by ID.
 * If either lookup fails, bind throws an exception that names the missing ID.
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

public final class ViewServerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutServerListItem;

  @NonNull
  public final TextView tvServerAddress;

  @NonNull
  public final TextView tvServerName;

  private ViewServerListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutServerListItem, @NonNull TextView tvServerAddress,
      @NonNull TextView tvServerName) {
    this.rootView = rootView;
    this.layoutServerListItem = layoutServerListItem;
    this.tvServerAddress = tvServerAddress;
    this.tvServerName = tvServerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the row root as the returned view while still using parent for
    // its layout params.
    View root = inflater.inflate(R.layout.view_server_list_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServerListItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here, leaving id set to the ID that was not found.
    missingId: {
      // The row root itself is layoutServerListItem, so it needs no lookup or null check. It is
      // the same object that getRoot returns.
      LinearLayout layoutServerListItem = (LinearLayout) rootView;

      id = R.id.tv_server_address;
      TextView tvServerAddress = rootView.findViewById(id);
      if (tvServerAddress == null) {
        break missingId;
      }

      id = R.id.tv_server_name;
      TextView tvServerName = rootView.findViewById(id);
      if (tvServerName == null) {
        break missingId;
      }

      return new ViewServerListItemBinding((LinearLayout) rootView, layoutServerListItem,
          tvServerAddress, tvServerName);
    }
    // The resource name of the missing ID goes into the message, so bind never returns a holder
    // with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of one result list row so callers need no repeated lookups. Both
 * inflate overloads inflate the row layout, add the root to the parent only on request, and pass
 * it to bind. bind looks up each of the eight required child views by ID and builds the holder
 * only if every lookup succeeds; otherwise it throws. The holder's fields never change after
 * construction.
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

public final class ViewResultListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemType;

  @NonNull
  public final LinearLayout layoutDownload;

  @NonNull
  public final LinearLayout layoutMos;

  @NonNull
  public final LinearLayout layoutUpload;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemDownload;

  @NonNull
  public final TextView tvItemMos;

  @NonNull
  public final TextView tvItemUpload;

  private ViewResultListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemType,
      @NonNull LinearLayout layoutDownload, @NonNull LinearLayout layoutMos,
      @NonNull LinearLayout layoutUpload, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemDownload, @NonNull TextView tvItemMos,
      @NonNull TextView tvItemUpload) {
    this.rootView = rootView;
    this.ivItemType = ivItemType;
    this.layoutDownload = layoutDownload;
    this.layoutMos = layoutMos;
    this.layoutUpload = layoutUpload;
    this.tvItemDate = tvItemDate;
    this.tvItemDownload = tvItemDownload;
    this.tvItemMos = tvItemMos;
    this.tvItemUpload = tvItemUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewResultListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the row root's
    // own layout attributes are not applied until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row root itself rather than the parent, which
    // bind needs; the parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.view_result_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewResultListItemBinding bind(@NonNull View rootView) {
    // id keeps the ID of the latest lookup, so after a break the exception names the first view
    // that was missing.
    int id;
    // Every failed lookup breaks out of this block and skips the constructor, so code after the
    // block runs only when a view is missing.
    missingId: {
      id = R.id.ivItemType;
      ImageView ivItemType = rootView.findViewById(id);
      if (ivItemType == null) {
        break missingId;
      }

      id = R.id.layout_download;
      LinearLayout layoutDownload = rootView.findViewById(id);
      if (layoutDownload == null) {
        break missingId;
      }

      id = R.id.layout_mos;
      LinearLayout layoutMos = rootView.findViewById(id);
      if (layoutMos == null) {
        break missingId;
      }

      id = R.id.layout_upload;
      LinearLayout layoutUpload = rootView.findViewById(id);
      if (layoutUpload == null) {
        break missingId;
      }

      id = R.id.tvItemDate;
      TextView tvItemDate = rootView.findViewById(id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tvItemDownload;
      TextView tvItemDownload = rootView.findViewById(id);
      if (tvItemDownload == null) {
        break missingId;
      }

      id = R.id.tvItemMos;
      TextView tvItemMos = rootView.findViewById(id);
      if (tvItemMos == null) {
        break missingId;
      }

      id = R.id.tvItemUpload;
      TextView tvItemUpload = rootView.findViewById(id);
      if (tvItemUpload == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ViewResultListItemBinding((LinearLayout) rootView, ivItemType, layoutDownload,
          layoutMos, layoutUpload, tvItemDate, tvItemDownload, tvItemMos, tvItemUpload);
    }
    // The numeric ID is turned into its resource name for the message, and the method throws
    // instead of returning null, so callers never receive a partly bound holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_vqml layout's LinearLayout root and its two required children, a Button and
 * an ImageView. bind looks both up by id and stores them in public final fields. Inflating always
 * ends in bind, and a missing child throws a NullPointerException carrying that child's resource
 * name.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

public final class FragmentVqmlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnVqmlStart;

  @NonNull
  public final ImageView ivBack;

  private FragmentVqmlBinding(@NonNull LinearLayout rootView, @NonNull Button btnVqmlStart,
      @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.btnVqmlStart = btnVqmlStart;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVqmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVqmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, reaches bind; attaching
    // follows if requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vqml, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVqmlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // btn_vqml_start is checked before iv_back, so if both are missing the message names
    // btn_vqml_start.
    missingId: {
      id = R.id.btn_vqml_start;
      Button btnVqmlStart = rootView.findViewById(id);
      if (btnVqmlStart == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentVqmlBinding((LinearLayout) rootView, btnVqmlStart, ivBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_speed layout, whose LinearLayout root holds four LinearLayout containers.
 * bind finds each container by id and stores it in a public final field. Either inflate variant
 * inflates the layout and then calls bind. A missing container makes bind throw a
 * NullPointerException naming its id.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

/**
 * Only containers are exposed; no leaf views of the layout are referenced by this binding.
 */
public final class FragmentSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final LinearLayout layoutNetwork;

  @NonNull
  public final LinearLayout layoutProvider;

  @NonNull
  public final LinearLayout layoutRf;

  private FragmentSpeedBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutMain,
      @NonNull LinearLayout layoutNetwork, @NonNull LinearLayout layoutProvider,
      @NonNull LinearLayout layoutRf) {
    this.rootView = rootView;
    this.layoutMain = layoutMain;
    this.layoutNetwork = layoutNetwork;
    this.layoutProvider = layoutProvider;
    this.layoutRf = layoutRf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens below, so the layout's own
    // root is what gets bound.
    View root = inflater.inflate(R.layout.fragment_speed, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if layout_provider is missing, layout_main and layout_network are found, then id =
    // R.id.layout_provider triggers the break, and layout_rf is never looked up.
    missingId: {
      id = R.id.layout_main;
      LinearLayout layoutMain = rootView.findViewById(id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_network;
      LinearLayout layoutNetwork = rootView.findViewById(id);
      if (layoutNetwork == null) {
        break missingId;
      }

      id = R.id.layout_provider;
      LinearLayout layoutProvider = rootView.findViewById(id);
      if (layoutProvider == null) {
        break missingId;
      }

      id = R.id.layout_rf;
      LinearLayout layoutRf = rootView.findViewById(id);
      if (layoutRf == null) {
        break missingId;
      }

      // Casts rootView, so bind accepts only a LinearLayout root and throws ClassCastException for
      // any other type.
      return new FragmentSpeedBinding((LinearLayout) rootView, layoutMain, layoutNetwork,
          layoutProvider, layoutRf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

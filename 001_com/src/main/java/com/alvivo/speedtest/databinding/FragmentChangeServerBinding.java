/*
 * Binds the fragment_change_server layout: inflate creates the views, and bind collects five
 * required children (an EditText, a LinearLayout, an ImageView, a ListView and a TextView) into
 * final fields beside the LinearLayout root. Lookups run in a fixed order, and the first id not
 * found ends bind with a NullPointerException carrying that id's resource name. Otherwise the
 * private constructor stores all references once.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

public final class FragmentChangeServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout fullscreenContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ListView lvServerList;

  @NonNull
  public final TextView tvAutomatic;

  private FragmentChangeServerBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull LinearLayout fullscreenContent, @NonNull ImageView ivBack,
      @NonNull ListView lvServerList, @NonNull TextView tvAutomatic) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.fullscreenContent = fullscreenContent;
    this.ivBack = ivBack;
    this.lvServerList = lvServerList;
    this.tvAutomatic = tvAutomatic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater, and a true flag
    // with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_change_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeServerBinding bind(@NonNull View rootView) {
    int id;
    // If et_search and lv_server_list were both absent, the break fires at et_search and only that
    // name appears in the message, since later lookups never run.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fullscreen_content;
      LinearLayout fullscreenContent = rootView.findViewById(id);
      if (fullscreenContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lv_server_list;
      ListView lvServerList = rootView.findViewById(id);
      if (lvServerList == null) {
        break missingId;
      }

      id = R.id.tv_automatic;
      TextView tvAutomatic = rootView.findViewById(id);
      if (tvAutomatic == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new FragmentChangeServerBinding((LinearLayout) rootView, etSearch, fullscreenContent,
          ivBack, lvServerList, tvAutomatic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_network_rf layout, rooted in a LinearLayout, to twenty typed children: four
 * LinearLayout containers and sixteen TextViews. The TextViews are six numbered title/item pairs
 * plus four tvWifi fields. This class only holds references and sets no text or visibility itself.
 * Both inflate overloads delegate to bind. bind resolves all twenty ids under the root in a fixed
 * order and returns a binding only when every one is found; otherwise it throws
 * NullPointerException naming the first missing id.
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

public final class ViewNetworkRfBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to LinearLayout. getRoot returns this exact instance,
   * and every field below points into its subtree.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container fields are typed LinearLayout, so each of these ids must be a LinearLayout in
   * the XML. A view of another type under the same id makes the assignment in bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout layout1st;

  @NonNull
  public final LinearLayout layout2nd;

  @NonNull
  public final LinearLayout layoutMobileNetwork;

  @NonNull
  public final LinearLayout layoutWifiNetwork;

  /**
   * Each of the six numbered rows has a separate title and item TextView. Nothing here ties a row
   * to layout_1st or layout_2nd, so which container holds which row is set only by the layout XML.
   */
  @NonNull
  public final TextView tv1stItem;

  @NonNull
  public final TextView tv1stTitle;

  @NonNull
  public final TextView tv2ndItem;

  @NonNull
  public final TextView tv2ndTitle;

  @NonNull
  public final TextView tv3rdItem;

  @NonNull
  public final TextView tv3rdTitle;

  @NonNull
  public final TextView tv4thItem;

  @NonNull
  public final TextView tv4thTitle;

  @NonNull
  public final TextView tv5thItem;

  @NonNull
  public final TextView tv5thTitle;

  @NonNull
  public final TextView tv6thItem;

  @NonNull
  public final TextView tv6thTitle;

  /**
   * The four tvWifi fields are separate from the numbered rows and are the last ones bind looks
   * up.
   */
  @NonNull
  public final TextView tvWifiFreq;

  @NonNull
  public final TextView tvWifiLinkSpeed;

  @NonNull
  public final TextView tvWifiRssi;

  @NonNull
  public final TextView tvWifiSsid;

  /**
   * The constructor is private and only bind calls it, so each instance carries the root plus
   * twenty non-null children. Most parameters share a type, so their order must match the field
   * list exactly; a swap would compile silently.
   */
  private ViewNetworkRfBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout1st,
      @NonNull LinearLayout layout2nd, @NonNull LinearLayout layoutMobileNetwork,
      @NonNull LinearLayout layoutWifiNetwork, @NonNull TextView tv1stItem,
      @NonNull TextView tv1stTitle, @NonNull TextView tv2ndItem, @NonNull TextView tv2ndTitle,
      @NonNull TextView tv3rdItem, @NonNull TextView tv3rdTitle, @NonNull TextView tv4thItem,
      @NonNull TextView tv4thTitle, @NonNull TextView tv5thItem, @NonNull TextView tv5thTitle,
      @NonNull TextView tv6thItem, @NonNull TextView tv6thTitle, @NonNull TextView tvWifiFreq,
      @NonNull TextView tvWifiLinkSpeed, @NonNull TextView tvWifiRssi,
      @NonNull TextView tvWifiSsid) {
    this.rootView = rootView;
    this.layout1st = layout1st;
    this.layout2nd = layout2nd;
    this.layoutMobileNetwork = layoutMobileNetwork;
    this.layoutWifiNetwork = layoutWifiNetwork;
    this.tv1stItem = tv1stItem;
    this.tv1stTitle = tv1stTitle;
    this.tv2ndItem = tv2ndItem;
    this.tv2ndTitle = tv2ndTitle;
    this.tv3rdItem = tv3rdItem;
    this.tv3rdTitle = tv3rdTitle;
    this.tv4thItem = tv4thItem;
    this.tv4thTitle = tv4thTitle;
    this.tv5thItem = tv5thItem;
    this.tv5thTitle = tv5thTitle;
    this.tv6thItem = tv6thItem;
    this.tv6thTitle = tv6thTitle;
    this.tvWifiFreq = tvWifiFreq;
    this.tvWifiLinkSpeed = tvWifiLinkSpeed;
    this.tvWifiRssi = tvWifiRssi;
    this.tvWifiSsid = tvWifiSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This delegates with a null parent and no attach. The caller then owns placing getRoot() into a
   * hierarchy.
   */
  @NonNull
  public static ViewNetworkRfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNetworkRfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the layout root for bind, while a non-null
    // parent still supplies layout params. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.view_network_rf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow declaration order: containers first, then the numbered rows, then the Wi-Fi
   * fields. For example, if layout_1st and layout_2nd exist but layout_mobile_network does not,
   * the third check breaks out with id set to R.id.layout_mobile_network. The message names that
   * resource, and the remaining seventeen ids are never searched.
   */
  @NonNull
  public static ViewNetworkRfBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.layout_1st;
      LinearLayout layout1st = rootView.findViewById(id);
      if (layout1st == null) {
        break missingId;
      }

      id = R.id.layout_2nd;
      LinearLayout layout2nd = rootView.findViewById(id);
      if (layout2nd == null) {
        break missingId;
      }

      id = R.id.layout_mobile_network;
      LinearLayout layoutMobileNetwork = rootView.findViewById(id);
      if (layoutMobileNetwork == null) {
        break missingId;
      }

      id = R.id.layout_wifi_network;
      LinearLayout layoutWifiNetwork = rootView.findViewById(id);
      if (layoutWifiNetwork == null) {
        break missingId;
      }

      id = R.id.tv_1st_item;
      TextView tv1stItem = rootView.findViewById(id);
      if (tv1stItem == null) {
        break missingId;
      }

      id = R.id.tv_1st_title;
      TextView tv1stTitle = rootView.findViewById(id);
      if (tv1stTitle == null) {
        break missingId;
      }

      id = R.id.tv_2nd_item;
      TextView tv2ndItem = rootView.findViewById(id);
      if (tv2ndItem == null) {
        break missingId;
      }

      id = R.id.tv_2nd_title;
      TextView tv2ndTitle = rootView.findViewById(id);
      if (tv2ndTitle == null) {
        break missingId;
      }

      id = R.id.tv_3rd_item;
      TextView tv3rdItem = rootView.findViewById(id);
      if (tv3rdItem == null) {
        break missingId;
      }

      id = R.id.tv_3rd_title;
      TextView tv3rdTitle = rootView.findViewById(id);
      if (tv3rdTitle == null) {
        break missingId;
      }

      id = R.id.tv_4th_item;
      TextView tv4thItem = rootView.findViewById(id);
      if (tv4thItem == null) {
        break missingId;
      }

      id = R.id.tv_4th_title;
      TextView tv4thTitle = rootView.findViewById(id);
      if (tv4thTitle == null) {
        break missingId;
      }

      id = R.id.tv_5th_item;
      TextView tv5thItem = rootView.findViewById(id);
      if (tv5thItem == null) {
        break missingId;
      }

      id = R.id.tv_5th_title;
      TextView tv5thTitle = rootView.findViewById(id);
      if (tv5thTitle == null) {
        break missingId;
      }

      id = R.id.tv_6th_item;
      TextView tv6thItem = rootView.findViewById(id);
      if (tv6thItem == null) {
        break missingId;
      }

      id = R.id.tv_6th_title;
      TextView tv6thTitle = rootView.findViewById(id);
      if (tv6thTitle == null) {
        break missingId;
      }

      id = R.id.tv_wifi_freq;
      TextView tvWifiFreq = rootView.findViewById(id);
      if (tvWifiFreq == null) {
        break missingId;
      }

      id = R.id.tv_wifi_link_speed;
      TextView tvWifiLinkSpeed = rootView.findViewById(id);
      if (tvWifiLinkSpeed == null) {
        break missingId;
      }

      id = R.id.tv_wifi_rssi;
      TextView tvWifiRssi = rootView.findViewById(id);
      if (tvWifiRssi == null) {
        break missingId;
      }

      id = R.id.tv_wifi_ssid;
      TextView tvWifiSsid = rootView.findViewById(id);
      if (tvWifiSsid == null) {
        break missingId;
      }

      // Reached only after all twenty checks pass. The root cast to LinearLayout can still fail if
      // the layout's root is of another type.
      return new ViewNetworkRfBinding((LinearLayout) rootView, layout1st, layout2nd,
          layoutMobileNetwork, layoutWifiNetwork, tv1stItem, tv1stTitle, tv2ndItem, tv2ndTitle,
          tv3rdItem, tv3rdTitle, tv4thItem, tv4thTitle, tv5thItem, tv5thTitle, tv6thItem,
          tv6thTitle, tvWifiFreq, tvWifiLinkSpeed, tvWifiRssi, tvWifiSsid);
    }
    // getResourceName maps the stored id back to its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

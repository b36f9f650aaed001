/*
 * Binds the fragment_result layout. inflate builds the view tree and passes its root to bind,
 * which finds thirteen child views by id in a fixed order. bind wraps them, together with the
 * root, in a new instance whose public final fields callers read directly. The root must be a
 * LinearLayout, and getRoot returns that same object. The children are two ListViews plus
 * LinearLayout, ImageView and TextView views, and a missing one stops bind with a
 * NullPointerException naming it.
 */
package com.alvivo.speedtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivo.speedtest.R;

/**
 * Fields are fixed after construction; to bind a new view tree, call bind or inflate again rather
 * than reusing an instance.
 */
public final class FragmentResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSpeedHistory;

  @NonNull
  public final LinearLayout btnVideoHistory;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivExport;

  @NonNull
  public final ImageView ivSpeedHistory;

  /**
   * This field is bound to the view with id iv_trashiv_trash, and its name follows that id as it
   * stands.
   */
  @NonNull
  public final ImageView ivTrashivTrash;

  @NonNull
  public final ImageView ivVideoHistory;

  @NonNull
  public final LinearLayout layoutSpeedHistory;

  @NonNull
  public final LinearLayout layoutVideoHistory;

  @NonNull
  public final ListView lvResult;

  @NonNull
  public final ListView lvVideoResult;

  @NonNull
  public final TextView tvSpeedHistory;

  @NonNull
  public final TextView tvVideoHistory;

  /**
   * The constructor is private: bind is its only caller and runs the null checks the constructor
   * leaves out.
   */
  private FragmentResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnSpeedHistory, @NonNull LinearLayout btnVideoHistory,
      @NonNull ImageView ivBack, @NonNull ImageView ivExport, @NonNull ImageView ivSpeedHistory,
      @NonNull ImageView ivTrashivTrash, @NonNull ImageView ivVideoHistory,
      @NonNull LinearLayout layoutSpeedHistory, @NonNull LinearLayout layoutVideoHistory,
      @NonNull ListView lvResult, @NonNull ListView lvVideoResult,
      @NonNull TextView tvSpeedHistory, @NonNull TextView tvVideoHistory) {
    this.rootView = rootView;
    this.btnSpeedHistory = btnSpeedHistory;
    this.btnVideoHistory = btnVideoHistory;
    this.ivBack = ivBack;
    this.ivExport = ivExport;
    this.ivSpeedHistory = ivSpeedHistory;
    this.ivTrashivTrash = ivTrashivTrash;
    this.ivVideoHistory = ivVideoHistory;
    this.layoutSpeedHistory = layoutSpeedHistory;
    this.layoutVideoHistory = layoutVideoHistory;
    this.lvResult = lvResult;
    this.lvVideoResult = lvVideoResult;
    this.tvSpeedHistory = tvSpeedHistory;
    this.tvVideoHistory = tvVideoHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the inflated result; the parent, if given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_result, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and stop at the first null. Example: if btn_speed_history and
    // btn_video_history are present but iv_back is absent, the third step breaks out with id =
    // R.id.iv_back, and none of the later lookups run.
    missingId: {
      id = R.id.btn_speed_history;
      LinearLayout btnSpeedHistory = rootView.findViewById(id);
      if (btnSpeedHistory == null) {
        break missingId;
      }

      id = R.id.btn_video_history;
      LinearLayout btnVideoHistory = rootView.findViewById(id);
      if (btnVideoHistory == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_export;
      ImageView ivExport = rootView.findViewById(id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.iv_speed_history;
      ImageView ivSpeedHistory = rootView.findViewById(id);
      if (ivSpeedHistory == null) {
        break missingId;
      }

      id = R.id.iv_trashiv_trash;
      ImageView ivTrashivTrash = rootView.findViewById(id);
      if (ivTrashivTrash == null) {
        break missingId;
      }

      id = R.id.iv_video_history;
      ImageView ivVideoHistory = rootView.findViewById(id);
      if (ivVideoHistory == null) {
        break missingId;
      }

      id = R.id.layout_speed_history;
      LinearLayout layoutSpeedHistory = rootView.findViewById(id);
      if (layoutSpeedHistory == null) {
        break missingId;
      }

      id = R.id.layout_video_history;
      LinearLayout layoutVideoHistory = rootView.findViewById(id);
      if (layoutVideoHistory == null) {
        break missingId;
      }

      id = R.id.lvResult;
      ListView lvResult = rootView.findViewById(id);
      if (lvResult == null) {
        break missingId;
      }

      id = R.id.lvVideoResult;
      // Both list views are required, so an absent lvVideoResult fails the bind even when lvResult
      // was found.
      ListView lvVideoResult = rootView.findViewById(id);
      if (lvVideoResult == null) {
        break missingId;
      }

      id = R.id.tv_speed_history;
      TextView tvSpeedHistory = rootView.findViewById(id);
      if (tvSpeedHistory == null) {
        break missingId;
      }

      id = R.id.tv_video_history;
      TextView tvVideoHistory = rootView.findViewById(id);
      if (tvVideoHistory == null) {
        break missingId;
      }

      // The cast needs the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentResultBinding((LinearLayout) rootView, btnSpeedHistory, btnVideoHistory,
          ivBack, ivExport, ivSpeedHistory, ivTrashivTrash, ivVideoHistory, layoutSpeedHistory,
          layoutVideoHistory, lvResult, lvVideoResult, tvSpeedHistory, tvVideoHistory);
    }
    // Converts the id stored by the failing step into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated fragment_app_base_information layout and gives typed, non-null references to
 * two recycler views, a browse title with its bottom line view, and a loading progress bar. It
 * also exposes the root ConstraintLayout a second time as frameLayout. Both inflate methods funnel
 * into bind. bind resolves the five child views in order and throws on the first one that is
 * missing, so a constructed binding never holds a null field.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class FragmentAppBaseInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view lookup in bind only checks that a view with this id exists and is a RecyclerView.
   * Adapters and layout managers are not set here.
   */
  @NonNull
  public final RecyclerView appBaseInformationBaseRecyclerView;

  @NonNull
  public final RecyclerView appBaseInformationBrowseRecyclerView;

  /**
   * This is typed as a plain View, so any view class with this id is accepted by bind.
   */
  @NonNull
  public final View appBaseInformationBrowseTitleBottomLineView;

  @NonNull
  public final TextView appBaseInformationBrowseTitleTextView;

  @NonNull
  public final ProgressBar appBaseInformationLoadingProgressBar;

  /**
   * This is the same object as rootView and getRoot(), not a separate child. Changes made through
   * either reference affect the same layout.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  private FragmentAppBaseInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appBaseInformationBaseRecyclerView,
      @NonNull RecyclerView appBaseInformationBrowseRecyclerView,
      @NonNull View appBaseInformationBrowseTitleBottomLineView,
      @NonNull TextView appBaseInformationBrowseTitleTextView,
      @NonNull ProgressBar appBaseInformationLoadingProgressBar,
      @NonNull ConstraintLayout frameLayout) {
    this.rootView = rootView;
    this.appBaseInformationBaseRecyclerView = appBaseInformationBaseRecyclerView;
    this.appBaseInformationBrowseRecyclerView = appBaseInformationBrowseRecyclerView;
    this.appBaseInformationBrowseTitleBottomLineView = appBaseInformationBrowseTitleBottomLineView;
    this.appBaseInformationBrowseTitleTextView = appBaseInformationBrowseTitleTextView;
    this.appBaseInformationLoadingProgressBar = appBaseInformationLoadingProgressBar;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppBaseInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppBaseInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, even when the caller asked to attach. The
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_app_base_information, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppBaseInformationBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so the value left in it after a break identifies the
    // first missing view in this order: base list, browse list, bottom line, title, progress bar.
    missingId: {
      id = R.id.app_base_information_base_recyclerView;
      RecyclerView appBaseInformationBaseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBaseRecyclerView == null) {
        break missingId;
      }

      id = R.id.app_base_information_browse_recyclerView;
      RecyclerView appBaseInformationBrowseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBrowseRecyclerView == null) {
        break missingId;
      }

      id = R.id.app_base_information_browse_title_bottom_line_view;
      View appBaseInformationBrowseTitleBottomLineView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBrowseTitleBottomLineView == null) {
        break missingId;
      }

      id = R.id.app_base_information_browse_title_textView;
      TextView appBaseInformationBrowseTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBrowseTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_base_information_loading_progressBar;
      ProgressBar appBaseInformationLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationLoadingProgressBar == null) {
        break missingId;
      }

      // The root layout itself is exposed as frameLayout.
      ConstraintLayout frameLayout = (ConstraintLayout) rootView;

      // ViewBindings.findChildViewById only searches below the root, so the root cannot be found
      // by id and is cast instead. Both that cast and this one throw ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new FragmentAppBaseInformationBinding((ConstraintLayout) rootView,
          appBaseInformationBaseRecyclerView, appBaseInformationBrowseRecyclerView,
          appBaseInformationBrowseTitleBottomLineView, appBaseInformationBrowseTitleTextView,
          appBaseInformationLoadingProgressBar, frameLayout);
    }
    // For example, if only the progress bar is absent, id still holds
    // R.id.app_base_information_loading_progressBar. The message then ends with
    // package:id/app_base_information_loading_progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the loading-failed layout: a ConstraintLayout root holding an alert TextView and a refresh
 * TextView. inflate inflates the layout and passes it to bind. bind finds both text views by ID,
 * reuses the root as the container field and throws with the resource name of the first view it
 * cannot find.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

/**
 * The binding class for the {@code layout_loading_failed.xml} layout.
 */
public final class LayoutLoadingFailedBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, so its absence is reported before the refresh view is checked.
   */
  @NonNull public final TextView alertTextView;

  /**
   * This is container
   */
  @NonNull public final ConstraintLayout loadingFailedContainerConstraintLayout;

  /**
   * Refresh button
   */
  @NonNull public final TextView refreshButtonTextView;

  /**
   * Private; bind is the only caller and passes the root as both rootView and the container field.
   */
  private LayoutLoadingFailedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alertTextView,
      @NonNull ConstraintLayout loadingFailedContainerConstraintLayout,
      @NonNull TextView refreshButtonTextView) {
    this.rootView = rootView;
    this.alertTextView = alertTextView;
    this.loadingFailedContainerConstraintLayout = loadingFailedContainerConstraintLayout;
    this.refreshButtonTextView = refreshButtonTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for LayoutParams but never attaches here; a true attachToParent with
    // a null parent makes addView throw.
    View root = inflater.inflate(R.layout.layout_loading_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingFailedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view that was not found.
    missingId: {
      id = R.id.alert_textView;
      TextView alertTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; this runs only once
      // alert_textView is found.
      ConstraintLayout loadingFailedContainerConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.refresh_button_textView;
      TextView refreshButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (refreshButtonTextView == null) {
        break missingId;
      }

      return new LayoutLoadingFailedBinding((ConstraintLayout) rootView, alertTextView,
          loadingFailedContainerConstraintLayout, refreshButtonTextView);
    }
    // For example, if only refresh_button_textView is absent, id equals
    // R.id.refresh_button_textView and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

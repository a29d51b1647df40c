/*
 * Binds the layout_main_tab layout, a ConstraintLayout root holding an ImageView icon and a
 * TextView label. The inflate overloads build that tree and hand it to bind. bind looks up the
 * icon first and the label second. It returns a holder only when both are found, and otherwise
 * throws naming the first id that failed.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class LayoutMainTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Icon and label are exposed separately, so a caller can change one without touching the other.
   */
  @NonNull
  public final ImageView appMainTabIconImageView;

  @NonNull
  public final TextView appMainTabTextView;

  private LayoutMainTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appMainTabIconImageView, @NonNull TextView appMainTabTextView) {
    this.rootView = rootView;
    this.appMainTabIconImageView = appMainTabIconImageView;
    this.appMainTabTextView = appMainTabTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the tab's own root. With true it would return the parent, and
    // bind would search the wrong tree.
    View root = inflater.inflate(R.layout.layout_main_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainTabBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The icon is checked before the label. If both are absent, the error names
      // app_main_tab_icon_imageView and says nothing of the label.
      id = R.id.app_main_tab_icon_imageView;
      ImageView appMainTabIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMainTabIconImageView == null) {
        break missingId;
      }

      // Reached only after the icon was found. A failure here reports app_main_tab_textView.
      id = R.id.app_main_tab_textView;
      TextView appMainTabTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMainTabTextView == null) {
        break missingId;
      }

      // Both children exist at this point. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new LayoutMainTabBinding((ConstraintLayout) rootView, appMainTabIconImageView,
          appMainTabTextView);
    }
    // id still holds whichever of the two lookups failed, so the message names that one, as
    // package:id/app_main_tab_textView for example.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_app_major_share_holder_tab layout, whose ConstraintLayout root holds one
 * TextView registered under the platform id android.R.id.text1 rather than an app id. inflate
 * builds the tree and hands it to bind, which checks for that single child and wraps it, or throws
 * naming the id when it is absent.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class LayoutAppMajorShareHolderTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text1;

  private LayoutAppMajorShareHolderTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppMajorShareHolderTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppMajorShareHolderTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the tab's own root, which bind needs. Attaching,
    // when asked for, happens separately below.
    View root = inflater.inflate(R.layout.layout_app_major_share_holder_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppMajorShareHolderTabBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The id comes from android.R, so the layout must declare its TextView with
      // @android:id/text1. A text1 id defined by the app would be a different number and would not
      // match.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires the tab layout's root to be a ConstraintLayout.
      return new LayoutAppMajorShareHolderTabBinding((ConstraintLayout) rootView, text1);
    }
    // With a single lookup, id can only be android.R.id.text1 here, so the message ends in
    // android:id/text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

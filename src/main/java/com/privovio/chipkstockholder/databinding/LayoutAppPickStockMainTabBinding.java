/*
 * Binds the layout_app_pick_stock_main_tab layout: a ConstraintLayout root with one TextView found
 * under the platform id android.R.id.text1. inflate creates the tree and passes it to bind. bind
 * either wraps the root and that child or throws naming the missing id.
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

public final class LayoutAppPickStockMainTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text1;

  private LayoutAppPickStockMainTabBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutAppPickStockMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppPickStockMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the new root itself. Passing true would return the
    // parent instead, and bind would then look in the wrong tree.
    View root = inflater.inflate(R.layout.layout_app_pick_stock_main_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppPickStockMainTabBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = android.R.id.text1;
      // The search covers only views below rootView, so the root itself carrying the text1 id
      // would not satisfy it.
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Only reached when text1 exists. A root of any type other than ConstraintLayout fails here
      // with ClassCastException.
      return new LayoutAppPickStockMainTabBinding((ConstraintLayout) rootView, text1);
    }
    // The sole possible id is android.R.id.text1, so the error names android:id/text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the pick-stock-tag item layout, whose root is itself a TextView with no
 * child views to look up, so bind only checks and casts the root.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privovio.discussblock.R;

/**
 * The ViewBinding class for the layout resource item_pick_stock_tag.xml.
 */
public final class ItemPickStockTagBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemPickStockTagBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickStockTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickStockTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pick_stock_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickStockTagBinding bind(@NonNull View rootView) {
    // The explicit null check reports a null root by name before the cast. With no children to
    // find, the only other failure here is a ClassCastException for a root that is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemPickStockTagBinding((TextView) rootView);
  }
}

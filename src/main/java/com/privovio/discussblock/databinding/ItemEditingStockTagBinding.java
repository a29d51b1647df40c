/*
 * Binds a layout whose FrameLayout root holds one TextView, giving typed access to both. Either
 * inflate overload inflates the layout and calls bind. bind looks for the TextView among the
 * root's descendants and constructs the binding, or throws a NullPointerException naming the
 * missing id.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ItemEditingStockTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView editingStockTagTextView;

  private ItemEditingStockTagBinding(@NonNull FrameLayout rootView,
      @NonNull TextView editingStockTagTextView) {
    this.rootView = rootView;
    this.editingStockTagTextView = editingStockTagTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditingStockTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditingStockTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attach set to false, so the returned view is the FrameLayout root that
    // bind expects. The attachToParent flag is applied afterwards with addView, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_editing_stock_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditingStockTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editing_stock_tag_textView;
      TextView editingStockTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (editingStockTagTextView == null) {
        break missingId;
      }

      return new ItemEditingStockTagBinding((FrameLayout) rootView, editingStockTagTextView);
    }
    // Reached only through the break, when id still holds the TextView's id, so the message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

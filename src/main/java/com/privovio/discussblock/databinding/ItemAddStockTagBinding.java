/*
 * Binds a layout made of a FrameLayout root holding one TextView. inflate builds the root from the
 * layout and hands it to bind. bind finds the TextView among the root's descendants and returns
 * the binding, or throws a NullPointerException carrying the resource name of the id it could not
 * find.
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

public final class ItemAddStockTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addTagTextView;

  private ItemAddStockTagBinding(@NonNull FrameLayout rootView, @NonNull TextView addTagTextView) {
    this.rootView = rootView;
    this.addTagTextView = addTagTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddStockTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddStockTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout's own root while the parent still
    // supplies layout params. addView attaches it only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_add_stock_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddStockTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_tag_textView;
      TextView addTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (addTagTextView == null) {
        break missingId;
      }

      return new ItemAddStockTagBinding((FrameLayout) rootView, addTagTextView);
    }
    // id still holds the lookup that failed, so getResourceName yields its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

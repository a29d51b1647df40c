/*
 * Binds the item_tag_query layout, whose only view is its EditText root. queryEditText and getRoot
 * therefore refer to the same object, and bind needs no id lookups.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privovio.discussblock.R;

public final class ItemTagQueryBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText queryEditText;

  private ItemTagQueryBinding(@NonNull EditText rootView, @NonNull EditText queryEditText) {
    this.rootView = rootView;
    this.queryEditText = queryEditText;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on the parent, so it needs a non-null parent.
   */
  @NonNull
  public static ItemTagQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tag_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagQueryBinding bind(@NonNull View rootView) {
    // An explicit check: null input throws a NullPointerException whose message is rootView, even
    // though the parameter is marked @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not an EditText.
    EditText queryEditText = (EditText) rootView;
    return new ItemTagQueryBinding((EditText) rootView, queryEditText);
  }
}

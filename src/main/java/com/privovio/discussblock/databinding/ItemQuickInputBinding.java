/*
 * Binds the quick-input item, whose whole layout is a single TextView, so the root and the one
 * named field refer to the same view. inflate builds the layout and passes the root to bind, which
 * casts it directly without any id lookup.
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

public final class ItemQuickInputBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView quickInputTextView;

  private ItemQuickInputBinding(@NonNull TextView rootView, @NonNull TextView quickInputTextView) {
    this.rootView = rootView;
    this.quickInputTextView = quickInputTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_quick_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickInputBinding bind(@NonNull View rootView) {
    // The explicit check gives a named message when a null root slips past the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is needed because the text view is the root itself; a root of any other type fails
    // here with ClassCastException.
    TextView quickInputTextView = (TextView) rootView;

    return new ItemQuickInputBinding((TextView) rootView, quickInputTextView);
  }
}

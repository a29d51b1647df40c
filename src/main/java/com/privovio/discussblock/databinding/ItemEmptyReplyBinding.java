/*
 * Holds typed access to the empty-reply row layout, whose root is a ConstraintLayout with one
 * required TextView child, textView186. Both inflate overloads inflate the layout and pass the
 * root to bind, and bind can also wrap a root inflated elsewhere. bind either returns a binding
 * with its reference filled or throws naming the missing ID.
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
 * The ViewBinding class for the layout resource item_empty_reply.xml.
 */
public final class ItemEmptyReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView186;

  private ItemEmptyReplyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView186
      ) {
    this.rootView = rootView;
    this.textView186 = textView186;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attach fixed to false. Attaching is done
    // by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_empty_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyReplyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView186;
      TextView textView186 = ViewBindings.findChildViewById(rootView, id);
      if (textView186 == null) {
        break missingId;
      }

      return new ItemEmptyReplyBinding((ConstraintLayout) rootView, textView186);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

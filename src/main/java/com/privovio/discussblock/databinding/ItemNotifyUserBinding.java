/*
 * Gives typed access to the notify-user row layout, a ConstraintLayout root holding two required
 * TextViews, clickedNotifyUserTextView and notifyUserTextView. Both inflate overloads go through
 * bind, which finds each child by ID and either returns a complete binding or throws.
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
 * The ViewBinding class for the layout resource item_notify_user.xml.
 */
public final class ItemNotifyUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clickedNotifyUserTextView;

  @NonNull
  public final TextView notifyUserTextView;

  private ItemNotifyUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clickedNotifyUserTextView, @NonNull TextView notifyUserTextView) {
    this.rootView = rootView;
    this.clickedNotifyUserTextView = clickedNotifyUserTextView;
    this.notifyUserTextView = notifyUserTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotifyUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotifyUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the parent only supplies layout params; the explicit addView
    // below attaches when asked, and in that case the parent must be non-null.
    View root = inflater.inflate(R.layout.item_notify_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotifyUserBinding bind(@NonNull View rootView) {
    int id;
    // Either failed lookup breaks out here with id holding the ID that was not found.
    // clicked_notify_user_textView is checked first, so it is the one reported when both are
    // missing.
    missingId: {
      id = R.id.clicked_notify_user_textView;
      TextView clickedNotifyUserTextView = ViewBindings.findChildViewById(rootView, id);
      if (clickedNotifyUserTextView == null) {
        break missingId;
      }

      id = R.id.notify_user_textView;
      TextView notifyUserTextView = ViewBindings.findChildViewById(rootView, id);
      if (notifyUserTextView == null) {
        break missingId;
      }

      return new ItemNotifyUserBinding((ConstraintLayout) rootView, clickedNotifyUserTextView,
          notifyUserTextView);
    }
    // The numeric ID is turned into its resource name so the NullPointerException message says
    // which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

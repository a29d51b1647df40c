/*
 * Binds the item_app_base_information_base_view_holder layout, a ConstraintLayout root holding two
 * TextViews kept in final fields. The inflate overloads create the root without attaching it, add
 * it to the parent only on request, and pass it to bind. bind looks up both ids in order and
 * constructs the binding only if both are present.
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

public final class ItemAppBaseInformationBaseViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appBaseInformationBaseInfoTextView;

  @NonNull
  public final TextView appBaseInformationBaseValueTextView;

  /**
   * Private: bind is the only caller, and it passes views it has already checked for null.
   */
  private ItemAppBaseInformationBaseViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appBaseInformationBaseInfoTextView,
      @NonNull TextView appBaseInformationBaseValueTextView) {
    this.rootView = rootView;
    this.appBaseInformationBaseInfoTextView = appBaseInformationBaseInfoTextView;
    this.appBaseInformationBaseValueTextView = appBaseInformationBaseValueTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBaseInformationBaseViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBaseInformationBaseViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout parameters of that parent's type. attachToRoot false
    // keeps the returned view the item root, not the parent.
    View root = inflater.inflate(R.layout.item_app_base_information_base_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBaseInformationBaseViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup breaks out to the throw, with id naming the view that was missing.
    missingId: {
      id = R.id.app_base_information_base_info_textView;
      TextView appBaseInformationBaseInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBaseInfoTextView == null) {
        break missingId;
      }

      // If only this TextView is missing, the earlier lookup has already succeeded and the message
      // names R.id.app_base_information_base_value_textView.
      id = R.id.app_base_information_base_value_textView;
      TextView appBaseInformationBaseValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBaseValueTextView == null) {
        break missingId;
      }

      return new ItemAppBaseInformationBaseViewHolderBinding((ConstraintLayout) rootView,
          appBaseInformationBaseInfoTextView, appBaseInformationBaseValueTextView);
    }
    // getResourceName converts the failing id to its readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_app_base_information_browse_view_holder layout: a ConstraintLayout root with two
 * TextViews held in final fields. Callers either call inflate or call bind directly on a root they
 * already have. inflate creates the root unattached, adds it to a parent when asked, and then
 * binds it. bind finds the two ids in order and throws a NullPointerException naming the first one
 * it cannot find, so a returned binding always has both views.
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

public final class ItemAppBaseInformationBrowseViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appBaseInformationBrowseItemInfoTextView;

  @NonNull
  public final TextView appBaseInformationBrowseItemValueTextView;

  private ItemAppBaseInformationBrowseViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appBaseInformationBrowseItemInfoTextView,
      @NonNull TextView appBaseInformationBrowseItemValueTextView) {
    this.rootView = rootView;
    this.appBaseInformationBrowseItemInfoTextView = appBaseInformationBrowseItemInfoTextView;
    this.appBaseInformationBrowseItemValueTextView = appBaseInformationBrowseItemValueTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBaseInformationBrowseViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not kept and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBaseInformationBrowseViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_base_information_browse_view_holder, parent, false);
    // attachToParent true needs a non-null parent, and the root is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBaseInformationBrowseViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if this TextView is missing, the break skips the second lookup and the exception
      // names R.id.app_base_information_browse_item_info_textView.
      id = R.id.app_base_information_browse_item_info_textView;
      TextView appBaseInformationBrowseItemInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBrowseItemInfoTextView == null) {
        break missingId;
      }

      id = R.id.app_base_information_browse_item_value_textView;
      TextView appBaseInformationBrowseItemValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (appBaseInformationBrowseItemValueTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, and it runs only after both lookups
      // succeed.
      return new ItemAppBaseInformationBrowseViewHolderBinding((ConstraintLayout) rootView,
          appBaseInformationBrowseItemInfoTextView, appBaseInformationBrowseItemValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the single-list page layout, whose root is a FrameLayout holding a recycler view and a
 * text view. Instances are built only through bind, which requires both children to exist. The
 * root must be a FrameLayout, or the cast in bind throws.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.fragment_edit_custom_group_single_list_page: one group's stock list.
 */
public final class FragmentEditCustomGroupSingleListPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView editStockListRecyclerView;

  /**
   * Required just like the list: a layout without this id makes bind throw instead of leaving the
   * field null.
   */
  @NonNull
  public final TextView noStockEditInformationTextView;

  private FragmentEditCustomGroupSingleListPageBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView editStockListRecyclerView, @NonNull TextView noStockEditInformationTextView) {
    this.rootView = rootView;
    this.editStockListRecyclerView = editStockListRecyclerView;
    this.noStockEditInformationTextView = noStockEditInformationTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCustomGroupSingleListPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCustomGroupSingleListPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true, the addView below
    // attaches it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_custom_group_single_list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCustomGroupSingleListPageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The list is checked before the text view, so if both are absent the error names
      // edit_stockList_recyclerView.
      id = R.id.edit_stockList_recyclerView;
      RecyclerView editStockListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editStockListRecyclerView == null) {
        break missingId;
      }
      id = R.id.no_stock_edit_information_textView;
      TextView noStockEditInformationTextView = ViewBindings.findChildViewById(rootView, id);
      if (noStockEditInformationTextView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException, even though
      // both children were found.
      return new FragmentEditCustomGroupSingleListPageBinding((FrameLayout) rootView, editStockListRecyclerView, noStockEditInformationTextView);
    }
    // id is the id of the lookup that returned null. getResourceName turns it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

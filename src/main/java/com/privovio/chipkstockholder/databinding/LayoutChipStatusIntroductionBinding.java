/*
 * Binds the layout_chip_status_introduction layout, a ConstraintLayout root holding one
 * RecyclerView. The two inflate overloads create that tree and pass it to bind. bind looks up the
 * RecyclerView by id and wraps it with the root, or throws naming the id when it is not found.
 * Filling the list is left to whoever holds the binding.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class LayoutChipStatusIntroductionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind only finds this RecyclerView. It sets no adapter or layout manager, so the caller must
   * supply both before the list shows anything.
   */
  @NonNull
  public final RecyclerView appChipStatusIntroductionDialogContentRecyclerView;

  private LayoutChipStatusIntroductionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appChipStatusIntroductionDialogContentRecyclerView) {
    this.rootView = rootView;
    this.appChipStatusIntroductionDialogContentRecyclerView = appChipStatusIntroductionDialogContentRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChipStatusIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChipStatusIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root. A non-null parent only
    // contributes layout params for that root.
    View root = inflater.inflate(R.layout.layout_chip_status_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChipStatusIntroductionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.app_chip_status_introduction_dialog_content_recyclerView;
      // findChildViewById returns the view typed as the variable. If the id belongs to a view that
      // is not a RecyclerView, the failure is a ClassCastException rather than the missing-view
      // error below.
      RecyclerView appChipStatusIntroductionDialogContentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appChipStatusIntroductionDialogContentRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Every other check has passed by this
      // point.
      return new LayoutChipStatusIntroductionBinding((ConstraintLayout) rootView,
          appChipStatusIntroductionDialogContentRecyclerView);
    }
    // Only one lookup exists, so the reported name is always the RecyclerView's id, of the form
    // package:id/app_chip_status_introduction_dialog_content_recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_shareholding_stat layout in a holder that exposes its root ConstraintLayout, four
 * Guidelines and five TextViews as final fields, so callers reach them without repeated id
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * child id in a fixed order and builds the holder only when all nine are found. Otherwise it
 * throws, naming the first absent id. bind can also be called directly on a tree inflated
 * elsewhere, provided its root is a ConstraintLayout.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

/**
 * Every field is assigned once in the private constructor, so a holder stays tied to the single
 * view tree it was bound from.
 */
public final class ItemShareholdingStatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateTextView;

  /**
   * Guidelines carry no content, but bind still requires each of the four, so removing one from
   * the layout makes binding fail.
   */
  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final TextView majorShareholderCountTextView;

  @NonNull
  public final TextView majorShareholdingChangePercentageTextView;

  @NonNull
  public final TextView majorShareholdingPercentageTextView;

  @NonNull
  public final TextView retailShareholdingPercentTextView;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument is
   * non-null.
   */
  private ItemShareholdingStatBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateTextView, @NonNull Guideline guideline5, @NonNull Guideline guideline6,
      @NonNull Guideline guideline7, @NonNull Guideline guideline8,
      @NonNull TextView majorShareholderCountTextView,
      @NonNull TextView majorShareholdingChangePercentageTextView,
      @NonNull TextView majorShareholdingPercentageTextView,
      @NonNull TextView retailShareholdingPercentTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.majorShareholderCountTextView = majorShareholderCountTextView;
    this.majorShareholdingChangePercentageTextView = majorShareholdingChangePercentageTextView;
    this.majorShareholdingPercentageTextView = majorShareholdingPercentageTextView;
    this.retailShareholdingPercentTextView = retailShareholdingPercentTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareholdingStatBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root receives no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareholdingStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because passing true would make LayoutInflater return the parent
    // instead of the new root, and bind would then search the wrong tree. A non-null parent here
    // only supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_shareholding_stat, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the returned binding wrapped around the item's own root
      // rather than the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareholdingStatBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Because id is assigned before each search, the order of the lookups decides which id is
    // reported when several are absent. For example, if guideline6 and guideline8 are both absent,
    // the block exits at guideline6 and only that name appears.
    missingId: {
      id = R.id.date_textView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.major_shareholder_count_textView;
      TextView majorShareholderCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (majorShareholderCountTextView == null) {
        break missingId;
      }

      id = R.id.major_shareholding_change_percentage_text_view;
      TextView majorShareholdingChangePercentageTextView = ViewBindings.findChildViewById(rootView, id);
      if (majorShareholdingChangePercentageTextView == null) {
        break missingId;
      }

      id = R.id.major_shareholding_percentage_text_view;
      TextView majorShareholdingPercentageTextView = ViewBindings.findChildViewById(rootView, id);
      if (majorShareholdingPercentageTextView == null) {
        break missingId;
      }

      id = R.id.retail_shareholding_percent_textView;
      TextView retailShareholdingPercentTextView = ViewBindings.findChildViewById(rootView, id);
      if (retailShareholdingPercentTextView == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemShareholdingStatBinding((ConstraintLayout) rootView, dateTextView, guideline5,
          guideline6, guideline7, guideline8, majorShareholderCountTextView,
          majorShareholdingChangePercentageTextView, majorShareholdingPercentageTextView,
          retailShareholdingPercentTextView);
    }
    // getResourceName turns the int back into a full name of the form package:id/guideline6, so
    // the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning a holder with a null field keeps every @NonNull field
    // true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
